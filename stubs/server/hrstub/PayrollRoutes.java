// Stand-in routes behind the payroll screens: the payslip types of a month, the tax years, and the documents, which the
// stand-in makes as small PDFs from the employee's payroll data and provident-fund contributions: a payslip, the tax
// certificate of a tax year (July to June), the income-tax sheet of a month and the provident-fund ledger.
package hrstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static hrstub.HrServer.is;

/**
 * All four documents are built the same way: a route gathers text lines, starting with a header of
 * company, title and employee, with figures formatted by amount, and pdf turns them into a
 * five-object PDF whose xref offsets are the builder's length, one byte per character in
 * ISO-8859-1. Figures come from the employee's Payroll entries for a SalaryMonth, each holding
 * Payslips with Earnings and Deductions maps, and the tax figures are the sums of the "Income tax"
 * deduction. A tax year starts in July of its first year, so taxYear maps 2020-03 to 2019 and that
 * certificate covers 2019-07 through 2020-06. Missing data ends in a 404 Failure instead of an
 * empty document.
 */
class PayrollRoutes {

    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);

    static void register(HrServer server) {
        server.route("GET", "api/Report/GetPayslipType", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject payslip : payslips(server, request.self(request.query("employeeId")), month(request.query("salaryMonth")))) {
                JsonObject type = new JsonObject();
                type.add("PayslipID", payslip.get("PayslipID"));
                type.add("PayslipTitle", payslip.get("PayslipTitle"));
                reply.add(type);
            }
            return reply;
        });

        server.route("GET", "api/Report/GetTaxYear", request -> {
            String id = request.selfId();
            TreeSet<Integer> years = new TreeSet<>();
            for (JsonElement e : server.list("Payroll"))
                if (is(e.getAsJsonObject(), "EmployeeId", id))
                    years.add(taxYear(YearMonth.parse(e.getAsJsonObject().get("SalaryMonth").getAsString())));
            JsonArray reply = new JsonArray();
            for (int year : years.descendingSet()) {
                JsonObject taxYear = new JsonObject();
                taxYear.addProperty("TaxYearId", year);
                taxYear.addProperty("TaxYearName", year + "-" + (year + 1));
                reply.add(taxYear);
            }
            return reply;
        });

        // One address for three documents: a payslip (payslipId given), a tax certificate (salaryMonth is a tax year
        // such as 2019-2020) or the income-tax sheet of a month (salaryMonth is a month, no payslipId).
        server.route("GET", "api/Report/GetPayslip", request -> {
            JsonObject employee = request.self(request.query("employeeId"));
            String salaryMonth = request.query("salaryMonth");
            List<String> lines;
            if (salaryMonth != null && salaryMonth.matches("\\d{4}-\\d{4}")) {
                int start = Integer.parseInt(salaryMonth.substring(0, 4));
                lines = header(employee, "Tax certificate, tax year " + salaryMonth);
                long income = 0, tax = 0;
                for (YearMonth month = YearMonth.of(start, 7); month.isBefore(YearMonth.of(start + 1, 7)); month = month.plusMonths(1)) {
                    List<JsonObject> payslips = payslips(server, employee, month);
                    if (!payslips.isEmpty())
                        lines.add(MONTH.format(month) + ": income " + amount(sum(payslips, "Earnings", null))
                                + ", tax deducted " + amount(sum(payslips, "Deductions", "Income tax")));
                    income += sum(payslips, "Earnings", null);
                    tax += sum(payslips, "Deductions", "Income tax");
                }
                if (income == 0)
                    throw new HrServer.Failure(404, "Message", "No payroll data for the tax year " + salaryMonth + ".");
                lines.add("Total income: " + amount(income));
                lines.add("Total tax deducted: " + amount(tax));
            } else if (request.query("payslipId") == null) {
                YearMonth month = month(salaryMonth);
                List<JsonObject> payslips = present(payslips(server, employee, month), month);
                long income = 0, tax = 0;
                for (YearMonth m = YearMonth.of(taxYear(month), 7); !m.isAfter(month); m = m.plusMonths(1)) {
                    income += sum(payslips(server, employee, m), "Earnings", null);
                    tax += sum(payslips(server, employee, m), "Deductions", "Income tax");
                }
                lines = header(employee, "Income tax computation, " + MONTH.format(month));
                lines.add("Income this month: " + amount(sum(payslips, "Earnings", null)));
                lines.add("Tax deducted this month: " + amount(sum(payslips, "Deductions", "Income tax")));
                lines.add("Income in tax year " + taxYear(month) + "-" + (taxYear(month) + 1) + " to date: " + amount(income));
                lines.add("Tax deducted to date: " + amount(tax));
            } else {
                YearMonth month = month(salaryMonth);
                JsonObject payslip = null;
                for (JsonObject p : present(payslips(server, employee, month), month))
                    if (is(p, "PayslipID", request.query("payslipId")))
                        payslip = p;
                if (payslip == null)
                    throw new HrServer.Failure(404, "Message", "No such payslip for " + MONTH.format(month) + ".");
                lines = header(employee, "Payslip: " + payslip.get("PayslipTitle").getAsString() + ", " + MONTH.format(month));
                long earnings = section(lines, payslip, "Earnings"), deductions = section(lines, payslip, "Deductions");
                lines.add("Gross earnings: " + amount(earnings));
                lines.add("Total deductions: " + amount(deductions));
                lines.add("Net pay: " + amount(earnings - deductions));
            }
            return pdf(lines);
        });

        server.route("GET", "api/Report/GetProvidentFundLedger", request -> {
            JsonObject employee = request.self(request.query("employeeId"));
            List<String> lines = header(employee, "Provident fund ledger");
            long balance = 0;
            for (JsonElement e : server.list("ProvidentFund")) {
                JsonObject row = e.getAsJsonObject();
                if (is(row, "EmployeeId", employee.get("EmployeeId").getAsString())) {
                    balance += row.get("Own").getAsLong() + row.get("Company").getAsLong();
                    lines.add(MONTH.format(YearMonth.parse(row.get("Month").getAsString())) + ": own " + amount(row.get("Own").getAsLong())
                            + ", company " + amount(row.get("Company").getAsLong()) + ", balance " + amount(balance));
                }
            }
            if (balance == 0)
                throw new HrServer.Failure(404, "Message", "No provident fund contributions.");
            lines.add("Balance: " + amount(balance));
            return pdf(lines);
        });
    }

    /** The month of a salaryMonth as the app sends it, year-month-01 with the month not zero-padded. */
    static YearMonth month(String salaryMonth) {
        String[] parts = salaryMonth.split("-");
        return YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    /** The first year of the tax year (July to June) the month falls in. */
    static int taxYear(YearMonth month) {
        return month.getMonthValue() >= 7 ? month.getYear() : month.getYear() - 1;
    }

    static List<JsonObject> payslips(HrServer server, JsonObject employee, YearMonth month) {
        List<JsonObject> payslips = new ArrayList<>();
        for (JsonElement e : server.list("Payroll"))
            if (is(e.getAsJsonObject(), "EmployeeId", employee.get("EmployeeId").getAsString())
                    && is(e.getAsJsonObject(), "SalaryMonth", month.toString()))
                for (JsonElement payslip : e.getAsJsonObject().getAsJsonArray("Payslips"))
                    payslips.add(payslip.getAsJsonObject());
        return payslips;
    }

    static List<JsonObject> present(List<JsonObject> payslips, YearMonth month) {
        if (payslips.isEmpty())
            throw new HrServer.Failure(404, "Message", "No payroll data for " + MONTH.format(month) + ".");
        return payslips;
    }

    /** The sum of a section's figures over the payslips, or of only the one figure named. */
    static long sum(List<JsonObject> payslips, String section, String only) {
        long sum = 0;
        for (JsonObject payslip : payslips)
            for (Map.Entry<String, JsonElement> figure : payslip.getAsJsonObject(section).entrySet())
                if (only == null || only.equals(figure.getKey()))
                    sum += figure.getValue().getAsLong();
        return sum;
    }

    /** Adds a line per figure of the payslip's section; returns their sum. */
    static long section(List<String> lines, JsonObject payslip, String section) {
        lines.add(section);
        for (Map.Entry<String, JsonElement> figure : payslip.getAsJsonObject(section).entrySet())
            lines.add("  " + figure.getKey() + ": " + amount(figure.getValue().getAsLong()));
        return sum(List.of(payslip), section, null);
    }

    static List<String> header(JsonObject employee, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(employee.get("CompanyName").getAsString());
        lines.add(title);
        lines.add(employee.get("EmployeeName").getAsString() + ", " + employee.get("EmployeeId").getAsString()
                + ", " + employee.get("Designation").getAsString());
        return lines;
    }

    static String amount(long taka) {
        return String.format(Locale.ENGLISH, "BDT %,d", taka);
    }

    /** A one-page PDF showing the lines in Helvetica, with the cross-reference table a reader needs. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 16 TL 50 800 Td");
        for (String line : lines)
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
