/*
 * Shows one interviewer's rating of an applicant's interview inside a frameless dialog, loaded
 * from the server. onCreate applies the saved colour theme to the host activity and builds a
 * spinner, onCreateView picks the matching alert style and inflates the layout, and initXml binds
 * the views and calls setValues, which reads the arguments and starts the rating request. The
 * Retrofit callback fills the criterion list, recommendation, comment and voice-comment card, or
 * shows an alert that closes the dialog once acknowledged. Tapping the voice card opens
 * RecorderActivity on a local wav path, also passing a download URL when that file does not exist
 * yet.
 */
package com.oblero.lite.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.adapter.RatingListAdapter;
import com.oblero.lite.interfaces.EmployeeApi;
import com.oblero.lite.model.InterviewRatingHistory;
import com.oblero.lite.model.Rating;
import com.oblero.lite.network.ApiClient;
import com.oblero.lite.recording.AndroidAudioRecorder;
import com.oblero.lite.recording.RecorderActivity;
import com.oblero.lite.recording.recorder_model.AudioChannel;
import com.oblero.lite.recording.recorder_model.AudioSampleRate;
import com.oblero.lite.recording.recorder_model.AudioSource;
import com.oblero.lite.utils.AppGlobals;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingViewerFragment extends DialogFragment {

    private Context context;
    private ImageView closeIcon;
    private TextView interviewerNameText, headerInterviewRating, interviewerIdText, recommendedText, overallCommentText;
    private CardView voiceCommentCard;
    private CircleImageView interviewerImage;
    private SpotsDialog progressDialog;
    /** The rating request; onDestroy cancels it if it is still loading. */
    private Call<InterviewRatingHistory> ratingCall;
    private RelativeLayout interviewerRatingListLayout, voiceCommentLayout;
    private RecyclerView ratingListView;
    /**
     * Only type-1 responses fill this list, using addAll, and the adapter is built on this same
     * list, so it shows exactly what was appended.
     */
    private List<Rating> ratingList = new ArrayList<>();
    /**
     * customAlertTheme is set in onCreateView only when context is non-null; otherwise it keeps
     * the int default of 0 when showAlert builds its dialog.
     */
    private int customAlertTheme, applicantId, jobVacancyId, interviewId, interviewType;
    private String interviewerId, candidateId;

    /**
     * Returns a fragment with no arguments; the caller must call setArguments with keys such as
     * "id", "name", "applicantId" and "type" before showing it, or setValues shows an error alert
     * instead of loading.
     */
    public static RatingViewerFragment newInstance() {
        return new RatingViewerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is captured here rather than in onAttach, and every later method uses
        // this field for preferences, themes, Glide and intents.
        context = getActivity();

        // -1 marks that no theme was chosen, so when context is null the builder below falls back
        // to the default progress style.
        int progressTheme = -1;

        if (context != null){
            SharedPreferences themeSharedPref = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
            // A missing key reads as 0 and ends in the final else branch unless 0 equals one of
            // the theme constants.
            int themeId = themeSharedPref.getInt("THEME_ID", 0);
            if (themeId == AppGlobals.THEME_BLUE){
                // setTheme changes the activity's theme, so attributes resolved later from it,
                // such as the alert colours in showAlert, follow the saved choice.
                context.setTheme(R.style.BlueTheme);
                progressTheme = R.style.BlueThemeCustomProgressAlert;
            }else if (themeId == AppGlobals.THEME_RED){
                context.setTheme(R.style.RedTheme);
                progressTheme = R.style.RedThemeCustomProgressAlert;
            }else if (themeId == AppGlobals.THEME_GREEN){
                context.setTheme(R.style.GreenTheme);
                progressTheme = R.style.GreenThemeCustomProgressAlert;
            }else {
                context.setTheme(R.style.CerelloTheme);
                progressTheme = R.style.CerelloCustomProgressAlert;
            }
        }

        // The spinner is not cancelable, so it closes only through the request callbacks or
        // onDestroy.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(context)
                .setTheme(progressTheme == -1 ? R.style.CerelloCustomProgressAlert : progressTheme)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyCustomTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (context != null){
            // The same preference read as in onCreate, mapped here to the alert dialog style that
            // showAlert uses.
            SharedPreferences themeSharedPref = context.getSharedPreferences("THEME_PREFERENCE", Context.MODE_PRIVATE);
            int themeId = themeSharedPref.getInt("THEME_ID", 0);
            if (themeId == AppGlobals.THEME_BLUE){
                customAlertTheme = R.style.BlueTheme_CustomAlertDialog;
            }else if (themeId == AppGlobals.THEME_RED){
                customAlertTheme = R.style.RedTheme_CustomAlertDialog;
            }else if (themeId == AppGlobals.THEME_GREEN){
                customAlertTheme = R.style.GreenTheme_CustomAlertDialog;
            }else {
                customAlertTheme = R.style.Cerello_CustomAlertDialog;
            }
        }

        View view = inflater.inflate(R.layout.fragment_rating_viewer, container, false);
        initXml(view);
        return view;
    }

    private void initXml(View view){
        interviewerRatingListLayout = view.findViewById(R.id.interviewRatingListLayout);
        voiceCommentLayout = view.findViewById(R.id.voiceCommentLayout);
        ratingListView = view.findViewById(R.id.ratingListViewFragment);
        closeIcon = view.findViewById(R.id.closeIcon);
        interviewerImage = view.findViewById(R.id.interviewerImageRating);
        headerInterviewRating = view.findViewById(R.id.headerInterviewRating);
        interviewerNameText = view.findViewById(R.id.interviewerNameRating);
        interviewerIdText = view.findViewById(R.id.interviewerIdRating);
        recommendedText = view.findViewById(R.id.recommendedText);
        overallCommentText = view.findViewById(R.id.overallText);
        voiceCommentCard = view.findViewById(R.id.playCardRating);

        ratingListView.setLayoutManager(new LinearLayoutManager(context));
        ratingListView.setNestedScrollingEnabled(false);
        // Both sections start hidden: the criterion list is revealed by setValues for type 1, and
        // the voice section by the response when a voice reference exists.
        interviewerRatingListLayout.setVisibility(View.GONE);
        voiceCommentLayout.setVisibility(View.GONE);

        // setValues writes into the views and starts the request, so it must run after every
        // findViewById above.
        setValues();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setValues(){

        Bundle bundleArgs = getArguments();
        if (bundleArgs != null){

            // getString with a default covers a missing key for display, but the read below has no
            // default, so interviewerId is null in that case.
            interviewerIdText.setText("ID: "+bundleArgs.getString("id", "No ID available"));
            interviewerNameText.setText(bundleArgs.getString("name", "No name available"));
            interviewerId = bundleArgs.getString("id");
            // getInt returns 0 for any missing key, so absent ids are sent to the server as 0.
            applicantId = bundleArgs.getInt("applicantId");
            jobVacancyId = bundleArgs.getInt("jobVacancyId");
            interviewId = bundleArgs.getInt("interviewId");
            int interviewerHrId = bundleArgs.getInt("interviewerHRId");
            interviewType = bundleArgs.getInt("type");
            candidateId = bundleArgs.getString("candidateId");

            // The photo URL joins the configured base URL, the employee id and a token; the error
            // drawable doubles as placeholder while loading.
            Glide.with(context)
                    .load(Util.getCustomUrl(context)+"api/Employee/ProfilePhoto?empId="+interviewerId+"&secureToken="+Util.getEncryptedAlgorithmForImageUpload(context))
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .into(interviewerImage);

            // Type 1 is the first interview and gets the per-criterion list; type 3 is labelled as
            // the third interview and every other value as the second.
            if (interviewType == 1){
                headerInterviewRating.setText("1st Interview Rating");
                interviewerRatingListLayout.setVisibility(View.VISIBLE);
            }else {
                headerInterviewRating.setText(interviewType == 3 ? "3rd Interview Rating" : "2nd Interview Rating");
            }

            // The request starts once per view creation, with the values just read from the
            // arguments.
            getInterviewRating(applicantId, jobVacancyId, interviewId, interviewerHrId, interviewType);

        }else {
            showAlert("Error!", "Something went wrong. Please try again.", true);
        }
    }

    private void getInterviewRating(int applicantId, int jobVacancyId, int interviewId, int interviewerHrId, int interviewType){


        // Shown before the request; every path in the callback below and onDestroy dismisses it.
        progressDialog.show();

        ApiClient.resetApiClient();

        // The auth token comes from the logged-in preferences, and an empty string is passed when
        // none is stored.
        EmployeeApi employeeApi = ApiClient.getClient(Util.getCustomUrl(context), context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getString("AUTH_TOKEN", ""), Util.getIMEI(context), false, Util.getAssemblyId(context)).create(EmployeeApi.class);

        ratingCall = employeeApi.getInterviewRatingHistory(applicantId, jobVacancyId, interviewId, interviewerHrId, interviewType, Util.getEncryptedAlgorithm(getActivity()));
        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch the views directly.
        ratingCall.enqueue(new Callback<InterviewRatingHistory>() {
                    @Override
                    public void onResponse(Call<InterviewRatingHistory> call, Response<InterviewRatingHistory> response) {
                        // A non-2xx status and a 2xx status with an empty body end the same way:
                        // the spinner closes and an alert closes the dialog when Ok is tapped.
                        if (response.isSuccessful()){

                            if (response.body() != null) {
                                InterviewRatingHistory ratingHistory = response.body();

                                if (interviewType == 1){

                                    ratingList.addAll(ratingHistory.getRatingList());
                                    RatingListAdapter ratingListAdapter = new RatingListAdapter(context, 2, ratingList);
                                    ratingListView.setAdapter(ratingListAdapter);
                                    ratingListAdapter.notifyDataSetChanged();

                                }

                                // Only 0 reads as "No"; any other value, for example 1 or 2, shows
                                // "Yes".
                                recommendedText.setText(ratingHistory.getRecommended() == 0 ? "No" : "Yes");
                                overallCommentText.setText(ratingHistory.getComment());

                                // A null or empty reference hides the voice section; any other
                                // string shows it.
                                if (ratingHistory.getVoiceCommentReference() == null || ratingHistory.getVoiceCommentReference().equals("")){
                                    voiceCommentLayout.setVisibility(View.GONE);

                                }else {
                                    voiceCommentLayout.setVisibility(View.VISIBLE);

                                }

                                voiceCommentCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The reference is both the id in the relative download
                                        // path and the tail of the local file name built in
                                        // openAudioPlayer.
                                        openAudioPlayer("/api/FileServer/GetFileById/?id="+ratingHistory.getVoiceCommentReference(), ratingHistory.getVoiceCommentReference());
                                    }
                                });

                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();

                            }else {
                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                showAlert("Alert!", "No rating history available of this interviewer. Please try again.", true);
                            }

                        }else {
                            if(progressDialog.isShowing())
                                progressDialog.dismiss();
                            showAlert("Alert!", "No rating history available of this interviewer. Please try again.", true);
                        }
                    }

                    @Override
                    public void onFailure(Call<InterviewRatingHistory> call, Throwable t) {

                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A request cancelled by onDestroy has no screen left to alert on.
                        if (!call.isCanceled())
                            showAlert("Error!", "Request failed. Please try again.", true);

                    }
                });

    }

    /**
     * Configures the recorder for mic input, stereo, 44100 Hz, request code 2 and no auto-start;
     * type 1 starts recording and any other type starts playback of audioUrl.
     */
    private void goToRecorder(int type, String audioUrl){

        int color = getResources().getColor(R.color.chipColor);

        AndroidAudioRecorder androidAudioRecorder = AndroidAudioRecorder.with(getActivity())
                .setFilePath(audioUrl)
                .setColor(color)
                .setRequestCode(2)
                .setType(type)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_44100)
                .setAutoStart(false)
                .setKeepDisplayOn(true);

        if (type == 1)
            androidAudioRecorder.record();
        else
            androidAudioRecorder.play();
    }

    private void openAudioPlayer(String audioUrl, String fileName){

        // The folder Empress_Lite/Voice_Comments under the external storage root is created on
        // first use.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Empress_Lite" + File.separator + "Voice_Comments" + File.separator);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Joins interviewer, interview, type and candidate ids with underscores, then the file
        // name with dashes replaced; for example "E12", 5, 2, "C7" and "ab-cd" give
        // "E12_5_2_C7ab_cd.wav", with no separator before the file name.
        String internalPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Empress_Lite" + File.separator + "Voice_Comments" + File.separator +  interviewerId + "_" + interviewId + "_" + interviewType + "_" + candidateId + fileName.replace("-", "_")+".wav";
        File audioFile = new File(internalPath);

        // With no local copy, RecorderActivity gets type 3, the download path and the target path;
        // with one, type 2 and only the path, so the file is reused.
        if (!audioFile.exists()) {

            Intent intent = new Intent(context, RecorderActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("audioUrl", audioUrl);
            intent.putExtra("filePath", internalPath);
            startActivity(intent);
        } else {

            Intent intent = new Intent(context, RecorderActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("filePath", internalPath);
            startActivity(intent);
        }
    }

    /**
     * Only calls super; the context field is set in onCreate, not here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // A rating still loading is cancelled and its spinner closed, so neither outlives the
        // screen.
        if (ratingCall != null)
            ratingCall.cancel();
        // progressDialog is always built in onCreate, so it is non-null when this check runs.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The alert is not cancelable, so Ok is the only way out; with isFinish true, Ok also
     * dismisses this fragment.
     */
    private void showAlert(String title, String message, final boolean isFinish){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, customAlertTheme);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (isFinish)
                    dismiss();

            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // show() comes first because the title, message and button views looked up below exist
        // only once the dialog is shown.
        dialog.show();
        TextView titleText = dialog.findViewById(R.id.alertTitle);
        TextView messageTextView = dialog.findViewById(android.R.id.message);

        TypedValue alertTitleColor = new TypedValue();
        // The colour attributes resolve against the activity theme set in onCreate, so alerts
        // match the saved theme.
        context.getTheme().resolveAttribute(R.attr.alertTitleColor, alertTitleColor, true);
        titleText.setTextColor(alertTitleColor.data);

        TypedValue alertMessageColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertMessageColor, alertMessageColor, true);
        messageTextView.setTextColor(alertMessageColor.data);

        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        TypedValue alertButtonTextColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertButtonTextColor, alertButtonTextColor, true);
        okButton.setTextColor(alertButtonTextColor.data);

        // Both fonts are loaded from assets each time an alert is shown.
        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.otf");

        titleText.setTypeface(typefaceMedium);
        messageTextView.setTypeface(typefaceRegular);
        okButton.setTypeface(typefaceRegular);
    }

}
