/*
 * Shows one employee PDF: a payslip, a tax certificate or an income tax sheet, picked by the
 * "slipOptionValue" intent extra held in pdfOption. Each PDF is cached under the app's private
 * files directory. The month card opens a popup with month and year pickers, or a tax year
 * spinner; for payslips it also loads that month's payslip types from the server. OK builds the
 * shared filePath, then opens the cached file or downloads it through a freshly built Retrofit
 * client and writes it there. The reload button asks through showAlert, then deletes the file at
 * filePath and downloads it again. month, year, selectedType and filePath are set by the popup and
 * read by the check, download and remove methods, so OK must run before those.
 */
package com.oblero.lite.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.oblero.lite.R;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.PayslipType;
import com.oblero.lite.model.TaxYearID;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built on AppCompatActivity so the toolbar can act as the support action bar and dialogs can use
 * appcompat styles.
 */
public class PdfViewerActivity extends AppCompatActivity {

    private TextView monthText, typeText;
    private PDFView pdfViewer;
    private TextView emptyText;
    private ImageView reloadButton;
    /**
     * Path of the PDF last chosen. The checkFile* methods set it; downloadFile and the remove
     * methods only read it, so it must be set before either of those runs.
     */
    private String filePath = "";
    /**
     * month runs 1 to 12 as the month picker shows it, not Calendar's 0-based month. Every
     * monthNames[month - 1] lookup depends on that range, and both fields stay 0 until selectMonth
     * first reads the pickers.
     */
    private int month = 0, year = 0;
    private TextView alertTitle, alertMonth, alertType;
    /**
     * Also used as the month picker's displayed values, so it must keep twelve entries to match
     * the picker's range of 1 to 12.
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June","July", "August", "September", "October", "November", "December"};

    /**
     * Used as is for the tax year spinner labels, the tax certificate file name and the
     * salaryMonth query value.
     */
    private String[] taxYearList = {"2019-2020", "2018-2019", "2017-2018", "2020-2021"};
    /**
     * Dialog style picked in onCreate in the same branch as the activity theme, and used later by
     * showAlert.
     */
    private int customAlertTheme;
    private TextView emptyListText;
    private RelativeLayout popUpLayout;
    private Spinner payslipSpinner;

    private ArrayAdapter<String> payslipTypeAdapter;

    private SharedPreferences preferences;
    private SpotsDialog progressDialog;
    private String employeeId, token;
    /**
     * Server id of the chosen payslip type, or -100 while the placeholder or nothing is chosen. It
     * becomes part of the payslip file name and the payslipId query value.
     */
    private int selectedType;
    private TextView barTitle;

    /**
     * Holds the spinner labels that back payslipTypeAdapter, so edits show once the adapter is set
     * on the spinner again.
     */
    private List<String> payslipList = new ArrayList<>();
    private List<PayslipType> payslipTypeList = new ArrayList<>();
    /**
     * Its visibility is the only state toggle() reads to decide between hiding and showing the
     * bars.
     */
    private View footerPdf;

    /**
     * 1 means payslip, 2 tax certificate, 3 income tax sheet, and 1 is also the default when the
     * extra is missing. Any other value leaves the labels from the layout, and OK then only hides
     * the popup.
     */
    private int pdfOption = 1;
    private LinearLayout pickerView,taxYearLayout, alertTypeLayer;
    private Spinner taxYearSpinner;

    private Spinner taxCertificateSpinner;
    private Spinner incomeTaxSheet;

    private List<TaxYearID> taxYearIDList = new ArrayList<TaxYearID>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick up its attributes. A stored id that matches none of the three constants falls to
        // the last branch.
        int themeId = getSharedPreferences("THEME_PREFERENCE", MODE_PRIVATE).getInt("THEME_ID", 0);
        int customProgressAlertTheme;

        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressAlertTheme = R.style.BlueThemeCustomProgressAlert;
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressAlertTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressAlertTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressAlertTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);
        // initXml has to run first because the pdfOption branch below writes into the views it
        // looks up.
        initXml();

        pdfOption = getIntent().getIntExtra("slipOptionValue", 1);
        footerPdf = findViewById(R.id.footerPdf);
        setSupportActionBar(findViewById(R.id.toolbarPdf));
        // The labels for each option are set only when an action bar exists, which
        // setSupportActionBar on the line above provides.
        if (getSupportActionBar() != null) {
            if (pdfOption == 1) {
                barTitle.setText("Payslip");
                emptyText.setText("No Payslip To Display");
                alertTitle.setText("Payslip");

                typeText.setText("Payslip Type");
                alertMonth.setText("Payslip month");
                alertType.setText("Payslip Type");
                taxYearLayout.setVisibility(View.GONE);
            } else if (pdfOption == 2) {
                barTitle.setText("Tax Certificate");
                emptyText.setText("No Tax Certificate To Display");
                alertTitle.setText("Tax Certificate");

                typeText.setText("Tax");
                alertMonth.setText("Tax Year");
                alertType.setText("Tax");
                // Tax certificates are picked by tax year, so the month pickers and the type row
                // are hidden.
                pickerView.setVisibility(View.GONE);
                alertTypeLayer.setVisibility(View.GONE);

                // Starts an asynchronous request for tax year ids. The spinner itself is filled at
                // once from the fixed taxYearList.
                getTaxYearID();
                ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(
                        getApplicationContext(), R.layout.cpl_date_item, taxYearList);
                taxYearSpinner.setAdapter(yearAdapter);


            } else if (pdfOption == 3) {
                barTitle.setText("Income Tax Compition Shit");
                emptyText.setText("No Income Tax slip To Display");

                alertTitle.setText("Income Tax");
                typeText.setText("Income Tax");
                alertMonth.setText("Income Tax month");
                alertType.setText("Income Tax");
                taxYearLayout.setVisibility(View.GONE);
                // Income tax sheets use month and year only, so both the tax year row and the type
                // row are hidden.
                alertTypeLayer.setVisibility(View.GONE);

            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Employee id and auth token are read once here and reused by every request this activity
        // makes.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        token = preferences.getString("AUTH_TOKEN", "");

        // One modal progress dialog is shared by all network calls. Every callback dismisses it
        // only if it is showing, so finishing twice does no harm.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(customProgressAlertTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // toggle() flips whatever visibility the footer has after one second, so the starting
        // state of the bars comes from the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggle();
            }
        }, 1000);
    }

    /**
     * Looks up the views and wires their listeners. It starts with the reload button hidden and
     * the empty text shown, which is the no-PDF state that openPdf reverses.
     */
    private void initXml() {
        monthText = findViewById(R.id.monthText);
        typeText = findViewById(R.id.typeText);
        pdfViewer = findViewById(R.id.pdfViewer);
        emptyText = findViewById(R.id.noItemText);
        reloadButton = findViewById(R.id.reloadButton);
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        popUpLayout = findViewById(R.id.popUpLayout);
        emptyListText = findViewById(R.id.emptyListText);
        payslipSpinner = findViewById(R.id.payslipSpinner);
        barTitle = findViewById(R.id.nav_bar_title);
        alertTitle = findViewById(R.id.titleText);

        alertMonth = findViewById(R.id.alertMonth);
        alertType = findViewById(R.id.alertType);
        pickerView = findViewById(R.id.pickerMonthLayout);
        taxYearSpinner = findViewById(R.id.spinner_taxYear);
        taxYearLayout = findViewById(R.id.taxYear);
        alertTypeLayer = findViewById(R.id.alertTypeLayer);

        // The adapter is bound to payslipList but is set on the spinner only when a types response
        // arrives, so the spinner shows nothing while loading.
        payslipTypeAdapter = new ArrayAdapter<>(this, R.layout.payslip_type_item, payslipList);
        payslipTypeAdapter.setDropDownViewResource(R.layout.payslip_type_item);

        popUpLayout.setVisibility(View.GONE);
        // setOnClickListener makes the view clickable even when given null, so taps on the popup
        // background are consumed and don't reach the viewer behind it.
        popUpLayout.setOnClickListener(null);

        CardView monthLayout = findViewById(R.id.monthLayout);

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonth();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true adds a Cancel button, and OK runs the delete-and-download branch
                // for the current pdfOption.
                showAlert("Warning!", "Are you sure you want to download this payslip again?", true);
            }
        });

        // Tapping the PDF area switches between full screen and showing the bars.
        pdfViewer.setOnClickListener(fullScreenClickListener);

        // Does nothing; the tax year is read with getSelectedItem when it is needed.
        taxYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the payslip types for salaryMonth in the form year-month-01 with no zero padding, so
     * March 2024 gives "2024-3-01". The list is emptied and the adapter detached first, so types
     * from the previous month can't be picked while the request is running. The client is reset
     * and rebuilt with the current base URL, token and Util values on every call.
     */
    private void getPayslipList(String salaryMonth) {
        progressDialog.show();
        payslipList.clear();
        payslipSpinner.setAdapter(null);

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(PdfViewerActivity.this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<List<PayslipType>> call = apiService.getPayslipType(employeeId, salaryMonth, Util.getEncryptedAlgorithm(this));

        call.enqueue(new Callback<List<PayslipType>>() {
            @Override
            public void onResponse(Call<List<PayslipType>> call, Response<List<PayslipType>> response) {
                // An empty list is treated like a failed one: the spinner is hidden and
                // emptyListText is shown.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    emptyListText.setVisibility(View.GONE);
                    payslipSpinner.setVisibility(View.VISIBLE);
                    // The placeholder takes spinner position 0. Spinner position n therefore maps
                    // to payslipTypeList.get(n - 1), and both lists must be rebuilt together to
                    // keep that offset. Clearing here too keeps an earlier month's answer, still
                    // arriving, from adding its entries as well.
                    payslipList.clear();
                    payslipList.add("Select Payslip Type");
                    payslipTypeList.clear();
                    payslipTypeList.addAll(response.body());
                    for (PayslipType payslipType : payslipTypeList) {
                        payslipList.add(payslipType.getPayslipTitle());
                    }
                    // Setting the adapter again moves the selection back to position 0, the
                    // placeholder, so the listener resets selectedType to -100.
                    payslipSpinner.setAdapter(payslipTypeAdapter);
                } else {
                    emptyListText.setVisibility(View.VISIBLE);
                    payslipSpinner.setVisibility(View.GONE);
                    payslipSpinner.setAdapter(null);
                }
                // Dismissed at the end of both branches.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<PayslipType>> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                emptyListText.setVisibility(View.VISIBLE);
                payslipSpinner.setVisibility(View.GONE);
                payslipSpinner.setAdapter(null);
            }
        });
    }

    /**
     * Opens the popup and resets selectedType. It sets the pickers back to the current month and
     * year on every opening, so an earlier choice is not kept. Each call replaces the spinner,
     * button and picker listeners. For payslips it loads the current month's types right away.
     */
    private void selectMonth() {
        popUpLayout.setVisibility(View.VISIBLE);
        selectedType = -100;
        final Calendar calendar = Calendar.getInstance();
        final NumberPicker monthPicker = findViewById(R.id.picker_month);
        final NumberPicker yearPicker = findViewById(R.id.picker_year);

        payslipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Shifted by one because position 0 is the placeholder label.
                    selectedType = payslipTypeList.get(position - 1).getPayslipId();
                } else {
                    selectedType = -100;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January (0) becomes picker value 1 and shows
        // monthNames[0].
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        int currentYear = calendar.get(Calendar.YEAR);

        yearPicker.setMinValue(2000);
        // Years run from 2000 up to next year, and the current year is preselected.
        yearPicker.setMaxValue(currentYear + 1);
        yearPicker.setValue(currentYear);

        // NumberPicker needs at least as many displayed values as its range holds, here 12, so
        // this call comes after setMinValue and setMaxValue.
        monthPicker.setDisplayedValues(monthNames);
        // Copies the starting picker values so the scroll listeners can tell when the choice has
        // really changed.
        month = monthPicker.getValue();
        year = yearPicker.getValue();

        if (pdfOption == 1){
            getPayslipList(year + "-" + month + "-01");
        }

        TextView okButton = findViewById(R.id.okButton);
        TextView cancelButton = findViewById(R.id.cancelButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLayout.setVisibility(View.GONE);
                // Reads the pickers again because they may have moved since the last idle check.
                month = monthPicker.getValue();
                year = yearPicker.getValue();
                if (pdfOption == 1){
                    // A payslip is resolved only when a real type is chosen. With the placeholder,
                    // the type label resets and nothing loads, but the month text still changes.
                    if (payslipSpinner.getSelectedItemPosition() > 0) {
                        typeText.setText(payslipTypeList.get(payslipSpinner.getSelectedItemPosition() - 1).getPayslipTitle());
                        checkFile();
                    } else {
                        typeText.setText("Payslip Type");
                    }
                    monthText.setText(monthNames[month - 1] + " " + year);
                }else if (pdfOption == 2){
                    typeText.setText("Tax");
                     // Asks for the tax year ids again. The spinner's current text becomes the
                     // label and the file key.
                     getTaxYearID();
                    monthText.setText(taxYearSpinner.getSelectedItem().toString());
                    checkFileForTaxCertificate();

                }else if (pdfOption == 3){
                  // The income tax sheet uses the chosen month and year the same way a payslip
                  // does, but has no type.
                  monthText.setText(monthNames[month - 1] + " " + year);
                    typeText.setText("Income Tax");
                    checkFileForIncomeTaxSheet();

            }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLayout.setVisibility(View.GONE);
            }
        });

        // Runs 500 ms after a scroll comes to rest. If both pickers still equal month and year,
        // nothing happens, so a scroll that lands on the same value sends no request.
        monthPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (monthPicker.getValue() != month || year != yearPicker.getValue()){
                                month = monthPicker.getValue();
                                year = yearPicker.getValue();
                                if (pdfOption == 1){
                                    getPayslipList(year + "-" + month + "-01");
                                }
                            }                        }
                    }, 500);
                }
            }
        });

        // Shares month and year with the month listener, so a change to either picker leads to one
        // reload of the combined choice.
        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (monthPicker.getValue() != month || year != yearPicker.getValue()){
                                month = monthPicker.getValue();
                                year = yearPicker.getValue();
                                if (pdfOption == 1){
                                    getPayslipList(year + "-" + month + "-01");
                                }
                            }                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Builds the name from employee id, month name, year and selectedType; March 2024 with type 5
     * gives "Payslip_<id>_March_2024_5.pdf". Each combination is its own cached file, and an
     * existing file opens without any network call.
     */
    private void checkFile() {
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator +  "Payslip" + File.separator);
        // The directory has to exist before downloadFile's FileOutputStream creates the file
        // inside it.
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        String fileName = "Payslip_" + employeeId + "_" + monthNames[month - 1] + "_" + year + "_" + selectedType;
        filePath = getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Payslip" + File.separator + fileName + ".pdf";

        File file = new File(filePath);
        if (file.exists()) {
            openPdf(file);
        } else {
            initDownload();
        }
    }

    /**
     * Builds a relative URL from employee id, the same year-month-01 salary month, payslipId set
     * to selectedType and a token from Util, then hands it to downloadPayslip. A returned body
     * goes to downloadFile, which writes to filePath, so checkFile must already have set the path.
     */
    private void initDownload() {
        progressDialog.show();

        String url = "/api/Report/GetPayslip?employeeId=" + employeeId + "&salaryMonth=" + year + "-" + month +
                "-01&payslipId=" + selectedType + "&secureToken=" + Util.getEncryptedAlgorithmForImageUpload(this);

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(PdfViewerActivity.this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<ResponseBody> call = apiService.downloadPayslip(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for any non-2xx response, so this branch also covers
                // server errors.
                if (response.body() != null) {
                    try {
                        downloadFile(response.body());
                    } catch (IOException e) {
                        reloadButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        // downloadFile has already deleted the partial file, so the next OK
                        // downloads it again.
                        Util.showToast(PdfViewerActivity.this, e.getMessage(), true);
                    }
                } else {
                    reloadButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Util.showToast(PdfViewerActivity.this, "No payslip found!", true);
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                reloadButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showToast(PdfViewerActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });
    }

    /**
     * Streams the body to filePath in 4 KB chunks, then opens the written file. It overwrites any
     * file already at that path. An IOException deletes the partial file, so the cache check
     * downloads it again, and propagates to the caller, which shows its message.
     */
    private void downloadFile(ResponseBody responseBody) throws IOException {
        int count;
        byte[] data = new byte[4 * 1024];
        InputStream inputStream = new BufferedInputStream(responseBody.byteStream(), 8192);
        OutputStream outputStream = null;

        long startTime = System.currentTimeMillis();
        int timeCount = 1;

        try {
            outputStream = new FileOutputStream(filePath);
            // read returns -1 at the end of the stream, and one read may fill less than the 4 KB
            // buffer, so only count bytes are written.
            while ((count = inputStream.read(data)) != -1) {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > (1000 * timeCount)) { timeCount++; }

                outputStream.write(data, 0, count);
            }

            outputStream.flush();
        } catch (IOException e) {
            new File(filePath).delete();
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or failed, the output first.
            if (outputStream != null) outputStream.close();
            inputStream.close();
        }

        // The file is opened only after its stream is closed, so the viewer reads it complete.
        openPdf(new File(filePath));
    }

    /**
     * Loads the file into PDFView starting at the first page, with swipe and double tap on, 2 of
     * spacing between pages and pages fitted in both directions. It then shows the reload button
     * and hides the empty text.
     */
    private void openPdf(File file) {
        pdfViewer.fromFile(file)
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .spacing(2)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
        reloadButton.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * With isDeleteEnable true, OK deletes the cached PDF for the current pdfOption and downloads
     * it again, and a Cancel button is added. With false there is only OK, and it finishes the
     * activity. Back can't dismiss the dialog either way.
     */
    private void showAlert(String title, String message, final boolean isDeleteEnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, customAlertTheme);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isDeleteEnable) {
                    if (pdfOption ==1) {
                        removePayslip();
                    }else  if (pdfOption ==2) {
                        removeTaxCertificate();
                    }else  if (pdfOption ==3) {
                        removeIncomeTaxComputationSheet();
                    }
                } else finish();
            }
        });
        if (isDeleteEnable) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message);
        // The dialog's views exist only after show(), so the lookups and button styling below must
        // come after this call.
        dialog.show();

        //<editor-fold defaultstate="collapsed" desc="Alert Styling">
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView alertMessage = dialog.findViewById(android.R.id.message);

        // A single TypedValue serves all three theme attributes. Each resolveAttribute overwrites
        // it, so each color is read right after its own lookup.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.alertTitleColor, outValue, true);
        alertTitle.setTextColor(outValue.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, outValue, true);
        alertMessage.setTextColor(outValue.data);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, outValue, true);
        negativeButton.setTextColor(outValue.data);
        positiveButton.setTextColor(outValue.data);

        // Both typefaces are loaded from assets again on every call.
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface fontText = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(fontTitle);
        alertMessage.setTypeface(fontText);
        negativeButton.setTypeface(fontText);
        positiveButton.setTypeface(fontText);
        //</editor-fold>
    }

    /**
     * Switches to the empty state, deletes the file at filePath and downloads it again into the
     * same path. This needs month, year and selectedType to be unchanged since checkFile set
     * filePath.
     */
    private void removePayslip() {
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Payslip" + File.separator);
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        initDownload();
    }

    /**
     * Deletes the file at filePath, the path from the last checkFile* call, then calls
     * initDownloadForTaxCertificate() to fetch again.
     */
    private void removeTaxCertificate() {
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Tax_Certificate" + File.separator);
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        // Uses the spinner's current item, not a stored value, so changing the spinner since the
        // last OK changes the request.
        initDownloadForTaxCertificate();
    }

    /**
     * Same steps as removeTaxCertificate(), with the Income_Tax directory created first and
     * initDownloadForIncomeTaxSheet() fetching again.
     */
    private void removeIncomeTaxComputationSheet() {
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Income_Tax" + File.separator);
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        initDownloadForIncomeTaxSheet();
    }
    /**
     * Field initializers run before onCreate, so this listener exists when initXml registers it,
     * even though it is declared here.
     */
    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggle();
        }
    };

    /**
     * The footer's visibility decides the direction; the action bar is hidden or shown to match
     * it.
     */
    private void toggle() {
        if (footerPdf.getVisibility() == View.VISIBLE) {
            hideAll();
        } else {
            showAll();
        }
    }

    private void hideAll() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        footerPdf.setVisibility(View.GONE);
    }

    private void showAll() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        footerPdf.setVisibility(View.VISIBLE);
    }


    /**
     * Names the file after the employee id and the spinner text; "2019-2020" gives
     * "Tax_Certificate_<id>_2019-2020.pdf", cached once per tax year.
     */
    private void checkFileForTaxCertificate() {
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator +  "Tax_Certificate" + File.separator);
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        String fileName = "Tax_Certificate_" + employeeId + "_"  +taxYearSpinner.getSelectedItem().toString();
        filePath = getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Tax_Certificate" + File.separator + fileName + ".pdf";

        File file = new File(filePath);
        if (file.exists()) {
            openPdf(file);
        } else {
            initDownloadForTaxCertificate();
        }
    }
    /**
     * Fetches the tax year ids and, on success, replaces taxYearIDList with the response body. A
     * failure only shows a toast. The spinner is never changed by this request.
     */
    private void getTaxYearID() {
        Log.e("getTaxYearID", " Called called called called");

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(PdfViewerActivity.this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<List<TaxYearID>> call = apiService.getTaxYearID(employeeId, Util.getEncryptedAlgorithm(this));

        call.enqueue(new Callback<List<TaxYearID>>() {
            @Override
            public void onResponse(Call<List<TaxYearID>> call, Response<List<TaxYearID>> response) {
                Log.e("Response =>  Respons", String.valueOf(taxYearIDList));

                if (response.body() != null) {
                    taxYearIDList = response.body();

                    Log.e("Response => ", String.valueOf(taxYearIDList));
                    Toast.makeText(PdfViewerActivity.this, "taxYearIDList => "+response.body().size(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<List<TaxYearID>> call, Throwable t) {
                Toast.makeText(PdfViewerActivity.this, "Fail => "+call.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works like initDownload, but salaryMonth is the spinner text, for example "2019-2020", there
     * is no payslipId, and the token comes from getEncryptedAlgorithm.
     */
    private void initDownloadForTaxCertificate() {
        progressDialog.show();

        Util.getEncryptedAlgorithm(PdfViewerActivity.this);

        String url = "/api/Report/GetPayslip?employeeId=" + employeeId
                + "&salaryMonth=" + taxYearSpinner.getSelectedItem().toString() +
                "&secureToken=" + Util.getEncryptedAlgorithm(this);

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(PdfViewerActivity.this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<ResponseBody> call = apiService.downloadPayslip(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        downloadFile(response.body());
                    } catch (IOException e) {
                        reloadButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        Util.showToast(PdfViewerActivity.this, e.getMessage(), true);
                    }
                } else {
                    reloadButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Util.showToast(PdfViewerActivity.this, "No TaxCertificate found!", true);
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                reloadButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showToast(PdfViewerActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });
    }

    /**
     * Names the file from employee id, month name and year; March 2024 gives
     * "Income_Tax<id>_March_2024.pdf". An existing file opens without a request.
     */
    private void checkFileForIncomeTaxSheet() {
        File outputDirectory = new File(getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator +  "Income_Tax" + File.separator);
        if (!outputDirectory.exists()) outputDirectory.mkdirs();

        String fileName = "Income_Tax" + employeeId + "_"  + monthNames[month - 1] + "_" + year;
        filePath = getFilesDir().getPath() + File.separator + "Empress_Lite" + File.separator + "Income_Tax" + File.separator + fileName + ".pdf";

        File file = new File(filePath);
        if (file.exists()) {
            openPdf(file);
        } else {
            initDownloadForIncomeTaxSheet();
        }
    }

    /**
     * Works like initDownload with the same year-month-01 salary month but no payslipId, and the
     * token comes from getEncryptedAlgorithm.
     */
    private void initDownloadForIncomeTaxSheet() {
        progressDialog.show();

        String url = "/api/Report/GetPayslip?employeeId=" + employeeId + "&salaryMonth=" + year + "-" + month + "-01"+ "&secureToken=" + Util.getEncryptedAlgorithm(this);

        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getCustomUrl(PdfViewerActivity.this), token, Util.getIMEI(this), false, Util.getAssemblyId(this)).create(EmployeeApi.class);

        Call<ResponseBody> call = apiService.downloadPayslip(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        downloadFile(response.body());
                    } catch (IOException e) {
                        reloadButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        Util.showToast(PdfViewerActivity.this, e.getMessage(), true);
                    }
                } else {
                    reloadButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Util.showToast(PdfViewerActivity.this, "No Income Tax Shit found!", true);
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                reloadButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showToast(PdfViewerActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Public with one View parameter, the signature an android:onClick attribute in a layout
     * needs. It opens the URL from a string resource; if no app can handle it, the exception is
     * swallowed and nothing happens.
     */
    public void loadEmpressPage(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
