/*
 * Opens Provident Fund through home's Payroll group and checks both outcomes: a one-page PDF
 * ledger for an employee with contributions, and the screen's empty message for one without.
 * open() logs in with the given credentials, taps Payroll and then Provident Fund, and launches
 * the intent home started.
 */
package com.oblero.lite.activities.Payroll;

import static org.junit.Assert.assertTrue;

import com.github.barteksc.pdfviewer.PDFView;
import com.oblero.lite.HostRule;
import com.oblero.lite.R;
import com.oblero.lite.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Payroll → Provident Fund: the employee's ledger, made by the server from the seed's contributions. */
@RunWith(RobolectricTestRunner.class)
public class ProvidentFundActivityTest {

    @Rule
    public final HostRule host = new HostRule();

    private ProvidentFundActivity open(String loginId, String password) throws Exception {
        MainActivity home = (MainActivity) host.launch(host.logIn("CONTOSO", loginId, password)).get();
        host.tapTile(home, "Payroll");
        host.tapTile(home, "Provident Fund");
        // Tapping the tile only starts an intent; host launches the activity from it.
        return (ProvidentFundActivity) host.launch(host.nextStarted(home)).get();
    }

    @Test
    public void ledgerShowsEachMonthsContributionsAndTheBalance() throws Exception {
        ProvidentFundActivity ledger = open("E1002", "Tanvir#1002");
        PDFView pdf = ledger.findViewById(R.id.pdfViewer);
        host.waitUntil("the ledger shows", () -> pdf.getPageCount() == 1);
        // The ledger is saved under the app's files directory with the employee id in its name.
        File saved = new File(ledger.getFilesDir(), "Empress_Lite/Provident_Fund/Provident_Fund_E1002.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF's text strings can be searched as
        // plain text.
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        // A month's balance is own plus company contribution: 4,200 + 4,200 = 8,400.
        assertTrue(text, text.contains("(Tanvir Ahmed, E1002, Operations Executive)")
                && text.contains("(May 2020: own BDT 4,200, company BDT 4,200, balance BDT 8,400)")
                && text.contains("(Balance: BDT 16,800)"));
        // noItemText must stay hidden when a ledger exists.
        assertTrue(!ledger.findViewById(R.id.noItemText).isShown());
    }

    @Test
    public void anEmployeeWithoutContributionsGetsTheScreensMessage() throws Exception {
        ProvidentFundActivity ledger = open("E1001", "Nadia#1001");
        // With no contributions for this employee, the screen must toast and show noItemText
        // instead of a document.
        host.waitUntil("the error shows", () -> "No provident fund ledger found!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ledger.findViewById(R.id.noItemText).isShown());
    }
}
