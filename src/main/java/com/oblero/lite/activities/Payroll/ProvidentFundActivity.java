/*
 * Downloads the logged-in employee's provident-fund ledger and shows it in a PDF viewer. onCreate
 * applies the stored theme, builds the toolbar, views and progress dialog, then reads the employee
 * id and token from the login preferences, derives the target file path and starts initDownload.
 * initDownload enqueues one request; on a reply with a body the bytes are written to filePath,
 * replacing any earlier copy, and openPdf loads that file and hides the empty text. Without a
 * connection nothing is requested and the empty text stays.
 */
package com.oblero.lite.activities.Payroll;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the logged-in employee's provident-fund ledger. The ledger grows every month, so each
 * opening downloads it again into the app's files directory, as PdfViewerActivity does with a
 * payslip, and shows it from there.
 */
public class ProvidentFundActivity extends AppCompatActivity {

    private PDFView pdfViewer;
    private TextView emptyText;
    private SpotsDialog progressDialog;
    /**
     * Set once in onCreate and read in the response callback. It holds one file per employee id,
     * e.g. id "E42" gives .../Empress_Lite/Provident_Fund/Provident_Fund_E42.pdf under the app's
     * files directory.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate(); any stored id other than 1, 2 or 3
        // falls through to the default theme.
        int themeId = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        // Picked in the same branch as the activity theme, so the progress dialog matches it.
        int customProgressAlertTheme;

        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provident_fund);

        setSupportActionBar(findViewById(R.id.toolbarProvidentFund));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Provident Fund Ledger");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        pdfViewer = findViewById(R.id.pdfViewer);
        emptyText = findViewById(R.id.noItemText);

        // Not cancelable, so it stays up until one of the two callbacks dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // An empty id, when no login is stored, still goes into both the file name and the
        // request.
        String employeeId = preferences.getString("EMPLOYEE_ID", "");

        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Provident_Fund" + File.separator);
        // mkdirs also creates the missing parent folders; its result is not checked, and if the
        // folders are absent the later FileOutputStream throws and the catch shows the message.
        if (!outputDirectory.exists()) outputDirectory.mkdirs();
        filePath = outputDirectory.getPath() + File.separator + "Provident_Fund_" + employeeId + ".pdf";

        initDownload(employeeId, preferences.getString("AUTH_TOKEN", ""));
    }

    private void initDownload(String employeeId, String token) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<ResponseBody> call = apiService.getProvidentFundLedger(employeeId, Util.getEncryptedAlgorithm(this));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body (an HTTP error) is treated as "not found"; no file is written then.
                if (response.body() != null) {
                    try {
                        OutputStream outputStream = new FileOutputStream(filePath);
                        // bytes() reads the whole body into memory before anything is written; a
                        // FileOutputStream opened on a path truncates an existing file first.
                        outputStream.write(response.body().bytes());
                        outputStream.close();
                        // Opened only after close(), so the viewer reads the complete file.
                        openPdf(new File(filePath));
                    } catch (IOException e) {
                        // On a write error the viewer is not loaded and the empty text stays
                        // visible; the dismiss below still runs.
                        Util.showToast(ProvidentFundActivity.this, e.getMessage(), true);
                    }
                } else {
                    Util.showToast(ProvidentFundActivity.this, "No provident fund ledger found!", true);
                }
                // Runs after every branch above, so the dialog closes whether or not a file was
                // written.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Util.showToast(ProvidentFundActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });
    }

    private void openPdf(File file) {
        // Opens on the first page; swipe and double-tap zoom are on, spacing leaves a gap between
        // pages, and FitPolicy.BOTH fits each page within both width and height.
        pdfViewer.fromFile(file)
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .spacing(2)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
        // Hidden as soon as loading starts; load errors from the viewer are not handled here.
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a View parameter so a layout onClick can call it.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        // With no app able to open the link, the tap does nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
