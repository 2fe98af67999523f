package com.oblero.lite.activities.leave;

import androidx.appcompat.app.AppCompatActivity;

public class LeaveGraphActivity extends AppCompatActivity {
}
