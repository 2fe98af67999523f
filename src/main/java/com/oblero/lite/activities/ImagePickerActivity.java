package com.oblero.lite.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.lite.R;
import com.oblero.lite.model.FileModel;
import com.oblero.lite.utils.AppGlobals;

/**
 * Lets the user pick an image through the system picker. On a pick it returns RESULT_OK with
 * "selectedImage", a FileModel holding the image's content URI; otherwise RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the window behind the system picker shows, in the chosen theme; unknown ids fall
        // back to Cerello.
        int theme = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        if (theme == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
        } else if (theme == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
        } else if (theme == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
        } else {
            setTheme(R.style.CerelloTheme);
        }
        super.onCreate(savedInstanceState);

        // After a recreation the picker is still open and its result comes to this new instance.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                Intent result = new Intent();
                result.putExtra("selectedImage", new FileModel(imageUri.toString()));
                // The picker's read grant belongs to this screen and ends with it; setting the URI
                // as data with this flag passes the grant on to the caller.
                result.setData(imageUri);
                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }
}
