// Stand-in for the in-app billing helper's result, not served here; one billing stand-in (app.reminder.core.billing.IabHelper) answers with it.
package billing.app.iab.result;

public class IabResult {
    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponseCode() { return response; }

    public String getMessage() { return message; }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + message; }
}
