package com.oblero.lite.activities.Payroll;

import androidx.appcompat.app.AppCompatActivity;

public class ProvidentFundActivity extends AppCompatActivity {
}
