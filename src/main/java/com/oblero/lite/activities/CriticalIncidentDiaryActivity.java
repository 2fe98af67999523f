/*
 * Shows and edits the diary notes that the signed-in employee keeps about one selected employee,
 * who is passed in through the launching intent. onCreate applies the saved theme, reads the auth
 * token and the employee id from preferences, then initXml wires the views, and setupEmployeeCard
 * fills the header and starts the first list load. Notes are added, edited and deleted through the
 * REST API. A successful add or edit reloads the whole list, while a delete removes only the one
 * row. A single incidenceList instance, owned here and shared with the adapter, is changed in
 * place, and editingPosition tells prepareToSend whether to update or create.
 */
package com.oblero.lite.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.CriticalIncidenceAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.ApiResponseMessage;
import com.oblero.lite.model.CriticalIncidence;
import com.oblero.lite.model.CriticalIncidenceSend;
import com.oblero.lite.model.EmployeeProfileInformation;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CriticalIncidentDiaryActivity extends AppCompatActivity {


    /**
     * One blocking, non-cancelable progress dialog shared by the list, save and delete requests.
     * Each callback dismisses it only if it is still showing.
     */
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    private RecyclerView criticalIncidenceRecyclerView;
    private CriticalIncidenceAdapter adapter;
    /**
     * token and employeeId come from the login preferences in onCreate, and subordinateId comes
     * from the intent in setupEmployeeCard. Every request needs all three, so none can be sent
     * before setupEmployeeCard runs.
     */
    private String token, employeeId, subordinateId;
    /**
     * The same list object is handed to the adapter and never replaced, only cleared and refilled.
     * That is why each change is followed by a notify call instead of a new adapter.
     */
    private List<CriticalIncidence> incidenceList;
    private TextView emptyText, editingText;
    private AppCompatEditText commentText;
    private CardView sendButton;
    /**
     * editingPosition is the list position of the note being edited, or -1 while a new note is being
     * written.
     */
    private int editingPosition, customAlertTheme;
    private RelativeLayout editLayout;

    /**
     * The list and editingPosition are set up here so that they are non-null and in "new note"
     * mode before onCreate builds the adapter.
     */
    public CriticalIncidentDiaryActivity() {
        incidenceList = new ArrayList<>();
        editingPosition = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        int customProgressTheme;
        // setTheme is called before super.onCreate and setContentView so that the layout and
        // dialogs inflate with the chosen styles. A saved id that matches none of the three
        // constants falls back to the Cerello styles.
        SharedPreferences prefs = getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
        int themeId = prefs.getInt("THEME_ID", 0);
        if (themeId == AppGlobals.THEME_BLUE) {
            setTheme(R.style.BlueTheme);
            customProgressTheme = R.style.BlueThemeCustomProgressAlert;
            // customAlertTheme is kept as a field because showAlert builds later dialogs with it.
            // customProgressTheme is only needed once, for the progress dialog below.
            customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_RED) {
            setTheme(R.style.RedTheme);
            customProgressTheme = R.style.RedThemeCustomProgressAlert;
            customAlertTheme = R.style.RedTheme_CustomAlertDialog;
        } else if (themeId == AppGlobals.THEME_GREEN) {
            setTheme(R.style.GreenTheme);
            customProgressTheme = R.style.GreenThemeCustomProgressAlert;
            customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
        } else {
            setTheme(R.style.CerelloTheme);
            customProgressTheme = R.style.CerelloCustomProgressAlert;
            customAlertTheme = R.style.Cerello_CustomAlertDialog;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_incident_diary);

        // keyboard not focused at start
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(customProgressTheme).setMessage("Please Wait...").setCancelable(false).build();

        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Missing keys yield empty strings, which are then sent as-is with the API calls.
        token = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        initXml();
    }


    private void initXml() {

        Toolbar toolbarCriticalIncidence = findViewById(R.id.toolbarCriticalIncidence);
        setSupportActionBar(toolbarCriticalIncidence);

        ImageView backButtonImage = findViewById(R.id.backButtonImage);
        editLayout = findViewById(R.id.editLayout);
        ImageView cancelEdit = findViewById(R.id.cancelEdit);
        editingText = findViewById(R.id.editingText);
        emptyText = findViewById(R.id.emptyText);
        commentText = findViewById(R.id.commentText);
        sendButton = findViewById(R.id.sendButton);
        criticalIncidenceRecyclerView = findViewById(R.id.criticalIncidenceRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        criticalIncidenceRecyclerView.setLayoutManager(linearLayoutManager);
        criticalIncidenceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        criticalIncidenceRecyclerView.setNestedScrollingEnabled(false);
        // The edit and delete callbacks receive the adapter position, which indexes directly into
        // incidenceList because both share one list.
        adapter = new CriticalIncidenceAdapter(this, incidenceList,
                new CriticalIncidenceAdapter.onEditClick() {
                    @Override
                    public void onEditClickListener(View view, int position) {
                        editLayout.setVisibility(View.VISIBLE);
                        // The text being edited is shown in the banner and loaded into the input
                        // with the cursor at the end. editingPosition is set so that sending updates
                        // this note instead of adding a new one.
                        editingText.setText(incidenceList.get(position).getIncidenceDetails());
                        commentText.setText(incidenceList.get(position).getIncidenceDetails());
                        editingPosition = position;
                        // The cursor is placed at the end of the loaded text, for example after 12
                        // characters when editing a 12-character note.
                        commentText.setSelection(incidenceList.get(position).getIncidenceDetails().length());
                        commentText.setFocusable(true);
                        showKeyboard();
                    }
                },
                new CriticalIncidenceAdapter.onDeleteClick() {
                    @Override
                    public void onDeleteClickListener(View view, int position) {
                        // The connection is checked before the confirmation dialog appears, so the
                        // user is not asked to confirm a delete that cannot be sent.
                        if (!Util.haveNetworkConnection(CriticalIncidentDiaryActivity.this)) {
                            Util.showToast(CriticalIncidentDiaryActivity.this, "No internet connection. Please enable internet to continue.", false);
                        } else {
                            // Type 2 makes showAlert offer Ok and Cancel and call requestDelete
                            // with this position when Ok is pressed.
                            showAlert("Warning", "Are you sure you want to delete this note?", 2, position);
                        }
                    }
                });

        criticalIncidenceRecyclerView.setAdapter(adapter);

        commentText.addTextChangedListener(textWatcher);

        cancelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEditable();
            }
        });

        editingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This banner is visible only while an edit is in progress, so editingPosition is a
                // valid position here.
                criticalIncidenceRecyclerView.smoothScrollToPosition(editingPosition);
                // The row is flagged as focused and only that item is rebound, so the adapter can
                // highlight the note being edited without redrawing the rest of the list.
                incidenceList.get(editingPosition).setFocused(true);
                adapter.notifyItemChanged(editingPosition);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareToSend();
            }
        });

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This runs last because setupEmployeeCard starts the list request, and its callback needs
        // the adapter and emptyText set above.
        setupEmployeeCard();
    }


    /**
     * Sends the input as a new note or as an edit of the note at editingPosition, but only when
     * online and the input is non-empty. The emptiness test uses the untrimmed text, while the
     * text watcher already hides the send button for whitespace-only input.
     */
    private void prepareToSend() {
        if (!Util.haveNetworkConnection(CriticalIncidentDiaryActivity.this)) {
            Util.showToast(CriticalIncidentDiaryActivity.this, "No internet connection. Please enable internet to continue.", false);
        } else if (commentText.getText().toString().isEmpty()) {
            return;
        } else {
            // editingPosition is read here, before removeEditable resets it to -1. Swapping these two
            // calls would turn every edit into a new note.
            sendData(commentText.getText().toString().trim(), editingPosition);
            removeEditable();
        }
    }

    /**
     * Returns the screen to "new note" mode: clears both texts, hides the edit banner and sets
     * editingPosition back to -1.
     */
    private void removeEditable() {
        commentText.setText("");
        editingText.setText("");
        editLayout.setVisibility(View.GONE);
        editingPosition = -1;
        closeKeyboard();
        commentText.clearFocus();
    }


    private void setupEmployeeCard() {
        CircleImageView employeeImageView = findViewById(R.id.employeeImageView);
        TextView employeeNameText = findViewById(R.id.employeeNameText);
        TextView employeeIdText = findViewById(R.id.employeeIdText);

        // requireNonNull makes a launch without extras fail here with a NullPointerException. The
        // "selectedEmployee" extra is cast directly to EmployeeProfileInformation.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        EmployeeProfileInformation selectedEmployee = (EmployeeProfileInformation) bundle.get("selectedEmployee");

        subordinateId = selectedEmployee.getEmployeeId();
        employeeNameText.setText(selectedEmployee.getEmployeeName());
        employeeIdText.setText("ID: " + subordinateId);

        // The photo URL is built from the custom base URL, the employee id and the secure token.
        // An already percent-encoded plus sign in the token is escaped once more as %252B.
        String employeeImageURL = Util.getCustomUrl(CriticalIncidentDiaryActivity.this) + "api/Employee/ProfilePhoto?empId=" + selectedEmployee.getEmployeeId() + "&secureToken=" + Util.getEncryptedAlgorithm(CriticalIncidentDiaryActivity.this).replace("%2B", "%252B");

        // The error_image drawable serves both as the placeholder while loading and as the
        // fallback if the load fails.
        Glide.with(CriticalIncidentDiaryActivity.this)
                .load(employeeImageURL)
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(employeeImageView);

        getEmployeeCriticalIncidenceList();
    }


    private void getEmployeeCriticalIncidenceList() {
        // Any edit in progress is dropped first, because clearing and refilling the list would
        // leave editingPosition pointing at a row that may no longer be the same note.
        removeEditable();
        progressDialog.show();
        incidenceList.clear();
        // The client is reset and rebuilt with the current URL, token, IMEI and assembly id before
        // each request, the same way sendData and requestDelete do it.
        ApiClient.resetApiClient();
        EmployeeApi request = ApiClient.getClient(Util.getCustomUrl(CriticalIncidentDiaryActivity.this), token, Util.getIMEI(CriticalIncidentDiaryActivity.this), false, Util.getAssemblyId(CriticalIncidentDiaryActivity.this)).create(EmployeeApi.class);
        Call<List<CriticalIncidence>> incidenceListCall = request.getAllIncidentList(employeeId, subordinateId, Util.getEncryptedAlgorithm(CriticalIncidentDiaryActivity.this));

        incidenceListCall.enqueue(new Callback<List<CriticalIncidence>>() {

            @Override
            public void onResponse(Call<List<CriticalIncidence>> call, Response<List<CriticalIncidence>> response) {
                if (response.body() != null) {

                    for (CriticalIncidence criticalIncidence : response.body()) {
                        // Each server item is copied into a new CriticalIncidence, with its last
                        // two constructor flags passed as false. This way every freshly loaded row
                        // starts in the same state.
                        CriticalIncidence incidence = new CriticalIncidence(criticalIncidence.getApproverId(), criticalIncidence.getIncidenceDetails(), criticalIncidence.getIncidenceId(), criticalIncidence.getEmployeeId(), criticalIncidence.getIncidenceDate(), false, false);
                        incidenceList.add(incidence);
                    }
                    // An empty list from the server shows the empty text, as a null body does.
                    emptyText.setVisibility(incidenceList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // notifyDataSetChanged runs on both success and failure. On failure it redraws the
                // list that was cleared before the request, so no stale rows remain.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<CriticalIncidence>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * editedPosition is captured as final because the callback uses it later to choose the toast
     * text, after the caller's editingPosition has already been reset.
     */
    private void sendData(String incidenceDetails, final int editedPosition) {
        progressDialog.show();

        // An id of 0 marks a new note. Otherwise the id of the edited row is sent. For example,
        // editedPosition -1 sends id 0, and editedPosition 3 sends the id of the fourth note in
        // the list.
        CriticalIncidenceSend criticalIncidenceSend = new CriticalIncidenceSend(employeeId, editedPosition < 0 ? 0 : incidenceList.get(editedPosition).getIncidenceId(), incidenceDetails, subordinateId);

        ApiClient.resetApiClient();
        EmployeeApi request = ApiClient.getClient(Util.getCustomUrl(CriticalIncidentDiaryActivity.this), token, Util.getIMEI(CriticalIncidentDiaryActivity.this), false, Util.getAssemblyId(CriticalIncidentDiaryActivity.this)).create(EmployeeApi.class);
        Call<ApiResponseMessage> diaryNote = request.saveDiaryNote(criticalIncidenceSend, Util.getEncryptedAlgorithm(CriticalIncidentDiaryActivity.this));

        diaryNote.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    ApiResponseMessage responseMessage = response.body();
                    // Success requires the body message to equal exactly "Success". Any other
                    // message is shown to the user as the error text.
                    if (responseMessage.getMessage().equals("Success")) {
                        Util.showToast(CriticalIncidentDiaryActivity.this, editedPosition < 0 ? "Note added successfully" : "Note updated successfully!", true);
                        // After a save the whole list is fetched again instead of being patched
                        // locally, so a new note appears with its server-assigned id and date.
                        getEmployeeCriticalIncidenceList();
                    } else {
                        showAlert("Error", responseMessage.getMessage(), 0, -1);
                    }
                } else
                    showAlert("Error", response.message(), 0, -1);
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                showAlert("Error", t.getLocalizedMessage(), 0, -1);
            }
        });
    }


    /**
     * The position is read both when building the request and again in the callback. The list must
     * not be refilled while the delete is pending, or a different row would be removed locally.
     */
    private void requestDelete(int position) {
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi request = ApiClient.getClient(Util.getCustomUrl(CriticalIncidentDiaryActivity.this), token, Util.getIMEI(
                CriticalIncidentDiaryActivity.this), false, Util.getAssemblyId(CriticalIncidentDiaryActivity.this)).create(EmployeeApi.class);

        Call<ApiResponseMessage> diaryNote = request.deleteDiaryNote(incidenceList.get(position).getIncidenceId(), Util.getEncryptedAlgorithm(CriticalIncidentDiaryActivity.this));

        diaryNote.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    ApiResponseMessage responseMessage = response.body();
                    if (responseMessage.getMessage().equals("Success")) {
                        // Any edit in progress is cleared before the row is removed, since
                        // editingPosition could refer to the deleted note or be shifted by the
                        // removal.
                        removeEditable();
                        Util.showToast(CriticalIncidentDiaryActivity.this, "Note deleted successfully!", true);
                        incidenceList.remove(position);
                        // notifyItemRemoved animates just this row, and the empty text appears
                        // once the last note is gone.
                        adapter.notifyItemRemoved(position);
                        if (incidenceList.size() == 0)
                            emptyText.setVisibility(View.VISIBLE);
                    } else
                        showAlert("Error", responseMessage.getMessage(), 0, -1);
                } else {
                    // A failed response without an error body shows the HTTP status message.
                    // Otherwise the body is parsed as JSON and its "Message" field is shown, and
                    // if parsing fails the exception's own message is shown instead.
                    if (response.errorBody() == null) {
                        Util.showToast(CriticalIncidentDiaryActivity.this, response.message(), true);
                    } else {
                        try {

                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToast(CriticalIncidentDiaryActivity.this, jObjError.getString("Message"), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showToast(CriticalIncidentDiaryActivity.this, e.getMessage(), true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                showAlert("Error", t.getLocalizedMessage(), 0, -1);
            }
        });
    }


    /**
     * Shows the send button only while the trimmed input has at least one character. For example,
     * "  " hides it and " a" shows it. Only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (editable.toString().trim().length() > 0)
                sendButton.setVisibility(View.VISIBLE);
            else
                sendButton.setVisibility(View.GONE);
        }
    };

    /**
     * type selects the buttons: 0 gives a single Ok, any positive type adds Cancel, and only type
     * 2 calls requestDelete(position) on Ok. position is used only for type 2, which is why other
     * callers pass -1.
     */
    private void showAlert(String title, String message, final int type, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CriticalIncidentDiaryActivity.this, customAlertTheme);
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
        // choose one of its buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (type == 2) {
                    requestDelete(position);
                }
            }
        });

        if (type > 0)
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);

        alert.show();

        // The title, message and buttons are looked up only after show(), because an AlertDialog
        // creates its content views when it is first shown.
        TextView alertTitle = alert.findViewById(R.id.alertTitle);
        TextView alertMessage = alert.findViewById(android.R.id.message);
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused, and each resolveAttribute overwrites it. Each setTextColor
        // call therefore reads the attribute resolved just before it.
        getTheme().resolveAttribute(R.attr.alertTitleColor, typedValue, true);
        alertTitle.setTextColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.alertMessageColor, typedValue, true);
        alertMessage.setTextColor(typedValue.data);

        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        getTheme().resolveAttribute(R.attr.alertButtonTextColor, typedValue, true);
        negativeButton.setTextColor(typedValue.data);
        positiveButton.setTextColor(typedValue.data);

        // Both typefaces are loaded from the app's assets every time a dialog is shown.
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(mediumTypeface);
        alertMessage.setTypeface(regularTypeface);
        negativeButton.setTypeface(regularTypeface);
        positiveButton.setTypeface(regularTypeface);

    }

    private void showKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput with SHOW_IMPLICIT requests the keyboard without naming a view, relying
        // on the window's current focus after commentText is made focusable.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


    private void closeKeyboard() {

        // The keyboard is hidden only while commentText holds focus, using that view's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (commentText.isFocused()) {
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item goes to onBackPressed, the same action as the back image in
        // the layout.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    
    /**
     * The method is public and takes a View, so a layout onClick attribute can call it. It opens
     * the empress_url string resource with ACTION_VIEW, and if no app can handle it, the exception
     * is swallowed and nothing happens.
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
