package com.oblero.lite.activities.attendance;

import androidx.appcompat.app.AppCompatActivity;

public class AttendanceHistoryActivity extends AppCompatActivity {
}
