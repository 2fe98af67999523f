package com.oblero.lite.activities.job_confirmation;

import androidx.appcompat.app.AppCompatActivity;

public class JobConfirmationActivity extends AppCompatActivity {
}
