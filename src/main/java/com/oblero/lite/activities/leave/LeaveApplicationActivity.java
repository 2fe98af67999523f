package com.oblero.lite.activities.leave;

import androidx.appcompat.app.AppCompatActivity;

public class LeaveApplicationActivity extends AppCompatActivity {
}
