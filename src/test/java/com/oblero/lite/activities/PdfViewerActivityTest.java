/*
 * Covers the one viewer behind Payroll's Payslip, Tax Certificate and Income Tax tiles: choosing a
 * period in its overlay, downloading the PDF, saving it under the name the screen builds, showing
 * it, reopening from the file and reloading on request. open() logs in only on its first call and
 * keeps home, so one test can open several tiles. Downloads are counted from host.server.log as
 * requests ending in GetPayslip, which all three documents go through here. shown() waits for the
 * saved file and a one-page render; reload() confirms the dialog and waits for exactly one more
 * download.
 */
package com.oblero.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Payroll → Payslip, Tax Certificate and Income Tax: the document for the chosen month, type or tax year, made by the
 * server from Tanvir's payroll data, saved under the name the screen builds and shown in the PDF view.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private MainActivity home;

    /** Logs in as Tanvir (the first time) and taps Payroll, then the tile. */
    private PdfViewerActivity open(String tile) throws Exception {
        // On later calls Payroll's sub-list is still open on home, so only the tile is tapped.
        if (home == null) {
            home = (MainActivity) host.launch(host.logIn("CONTOSO", "E1002", "Tanvir#1002")).get();
            host.tapTile(home, "Payroll");
        }
        host.tapTile(home, tile);
        return (PdfViewerActivity) host.launch(host.nextStarted(home)).get();
    }

    /** Opens the month overlay and waits for the payslip types of the current month (none in the seed). */
    private void openOverlay(PdfViewerActivity viewer) throws Exception {
        viewer.findViewById(R.id.monthLayout).performClick();
        // The overlay starts on the current month, which has no payslip types, so the empty text
        // marks it as ready.
        host.waitUntil("the current month has no types", () -> viewer.findViewById(R.id.emptyListText).isShown());
    }

    /** Turns a picker to the value as a fling would: the picker reports the fling, then rest. */
    private static void turn(NumberPicker picker, int value) {
        // setValue alone reports no scroll state, so the private onScrollStateChange is called
        // before and after it to send FLING and then IDLE, as a real fling does.
        ReflectionHelpers.callInstanceMethod(picker, "onScrollStateChange",
                ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_FLING));
        picker.setValue(value);
        ReflectionHelpers.callInstanceMethod(picker, "onScrollStateChange",
                ClassParameter.from(int.class, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE));
    }

    /** Picks the month and, once its payslip types show, the type at the spinner's position; then taps OK. */
    private void choosePayslip(PdfViewerActivity viewer, int month, int year, int type) throws Exception {
        openOverlay(viewer);
        turn(viewer.findViewById(R.id.picker_month), month);
        turn(viewer.findViewById(R.id.picker_year), year);
        // Advances the main looper by 500 ms so work posted with a delay after the pickers change
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Spinner types = viewer.findViewById(R.id.payslipSpinner);
        // getCount() > type ensures the position exists: type 1 needs at least two entries.
        host.waitUntil("the month's types show", () -> types.isShown() && types.getCount() > type);
        types.setSelection(type);
        // Idling lets the spinner's selection reach the screen before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.okButton).performClick();
    }

    private int downloads() {
        // Counts every such request logged since the test began, across all screens it opened.
        return (int) host.server.log.stream().filter(r -> r.endsWith("/api/Report/GetPayslip")).count();
    }

    /** Waits until the PDF view shows the saved file; returns the file's text. */
    private String shown(PdfViewerActivity viewer, String path) throws Exception {
        File saved = new File(viewer.getFilesDir(), "Empress_Lite/" + path);
        PDFView pdf = viewer.findViewById(R.id.pdfViewer);
        // Requires both the file on disk and the view showing one page.
        host.waitUntil("the document shows", () -> saved.exists() && pdf.getPageCount() == 1);
        return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Taps reload and confirms; waits until the document is downloaded again. */
    private void reload(PdfViewerActivity viewer, String path) throws Exception {
        // The count is taken before the tap, so the wait looks for exactly one new request.
        int before = downloads();
        viewer.findViewById(R.id.reloadButton).performClick();
        assertEquals("Are you sure you want to download this payslip again?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        host.waitUntil("it downloads again", () -> downloads() == before + 1
                && new File(viewer.getFilesDir(), "Empress_Lite/" + path).exists());
    }

    @Test
    public void payslipOfAMonthIsDownloadedSavedReopenedFromTheFileAndReloaded() throws Exception {
        PdfViewerActivity viewer = open("Payslip");
        choosePayslip(viewer, 5, 2020, 1);
        // The name holds the employee id, month name, year and a trailing 1 for the chosen type.
        String path = "Payslip/Payslip_E1002_May_2020_1.pdf";
        String text = shown(viewer, path);
        assertTrue(text, text.contains("(Payslip: Salary, May 2020)") && text.contains("(Tanvir Ahmed, E1002, Operations Executive)")
                && text.contains("(  Basic salary: BDT 42,000)") && text.contains("(Net pay: BDT 62,500)"));
        // The overlay's choice must show in the header as month, year and type name.
        assertEquals("May 2020 Salary", ((TextView) viewer.findViewById(R.id.monthText)).getText() + " "
                + ((TextView) viewer.findViewById(R.id.typeText)).getText());
        assertEquals(1, downloads());

        // Choosing the same month and type again must reopen the saved file; the download count
        // stays at 1.
        choosePayslip(viewer, 5, 2020, 1);
        shown(viewer, path);
        assertEquals(1, downloads());

        reload(viewer, path);
    }

    @Test
    public void taxCertificateOfATaxYearIsShownAndReloaded() throws Exception {
        PdfViewerActivity viewer = open("Tax Certificate");
        // The screen asks for the tax years before it reads the token: that call goes without one and raises no
        // toast after the login's.
        host.waitUntil("the tax years are asked", () -> host.server.log.stream().anyMatch(r -> r.endsWith("/api/Report/GetTaxYear")));
        // The sleep and then the drained looper give the token-less call time to post any late
        // toast before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Logged in successfully!", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.monthLayout).performClick();
        // Without a choice, the tax year spinner is expected to stand on 2019-2020.
        assertEquals("2019-2020", ((Spinner) viewer.findViewById(R.id.spinner_taxYear)).getSelectedItem());
        viewer.findViewById(R.id.okButton).performClick();
        String path = "Tax_Certificate/Tax_Certificate_E1002_2019-2020.pdf";
        String text = shown(viewer, path);
        assertTrue(text, text.contains("(Tax certificate, tax year 2019-2020)") && text.contains("(Total income: BDT 180,000)")
                && text.contains("(Total tax deducted: BDT 6,000)"));
        reload(viewer, path);
    }

    @Test
    public void incomeTaxSheetOfAMonthIsShownAndReloaded() throws Exception {
        PdfViewerActivity viewer = open("Income Tax");
        // Here the month is set straight on the pickers, without turn(), before OK.
        viewer.findViewById(R.id.monthLayout).performClick();
        ((NumberPicker) viewer.findViewById(R.id.picker_month)).setValue(6);
        ((NumberPicker) viewer.findViewById(R.id.picker_year)).setValue(2020);
        viewer.findViewById(R.id.okButton).performClick();
        // This name has no underscore between Income_Tax and the employee id.
        String path = "Income_Tax/Income_TaxE1002_June_2020.pdf";
        String text = shown(viewer, path);
        // Income to date for the 2019-2020 tax year equals the certificate's total income of
        // 180,000.
        assertTrue(text, text.contains("(Income tax computation, June 2020)") && text.contains("(Income this month: BDT 69,000)")
                && text.contains("(Income in tax year 2019-2020 to date: BDT 180,000)"));
        reload(viewer, path);
    }

    @Test
    public void monthWithoutPayrollDataShowsTheScreensMessages() throws Exception {
        PdfViewerActivity payslip = open("Payslip");
        openOverlay(payslip);
        assertEquals("No type found for this month", ((TextView) payslip.findViewById(R.id.emptyListText)).getText());
        // OK with no type leaves the Payslip Type placeholder, shows noItemText and downloads
        // nothing.
        payslip.findViewById(R.id.okButton).performClick();
        assertEquals("Payslip Type", ((TextView) payslip.findViewById(R.id.typeText)).getText());
        assertTrue(payslip.findViewById(R.id.noItemText).isShown());

        PdfViewerActivity incomeTax = open("Income Tax");
        incomeTax.findViewById(R.id.monthLayout).performClick();
        incomeTax.findViewById(R.id.okButton).performClick();
        // The failed income tax request is the only download logged in this test, so the count is
        // 1.
        host.waitUntil("the error shows", () -> "No Income Tax Shit found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, downloads());
    }
}
