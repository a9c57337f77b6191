/*
 * Holds the outcome of one HTTP GET: a success flag, the body on a 200 answer, or the body as an
 * error message on any other status. Callers such as the parsers here read only getResponseString.
 * A null string therefore covers every failure: no network, a non-200 status, an empty entity, or
 * an I/O error.
 */
package com.fennofen.profileavatar.parser;

import android.app.Activity;
import android.util.Log;

import com.fennofen.profileavatar.helper.NetworkOperating;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerResponse {

    private boolean success;
    private String errorMessage;
    private String responseString;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }

    /* GET of an API link as CategoryParser does it; without network the dialog shows and the response stays empty */
    static ServerResponse get(final Activity context, String link) {
        ServerResponse sr = new ServerResponse();
        // runOnUiThread lets get be called from a worker thread while the dialog still opens on
        // the UI thread; the returned response carries no string.
        if (!NetworkOperating.isNetworkAvailable(context)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkOperating.showNetworkDialog(context);
                }
            });
            return sr;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(link));
            Log.d("serverapi", "" + response.getStatusLine().getStatusCode());

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is read before the status check, so a non-200 answer keeps its body as
                // the error message.
                String finalResult = EntityUtils.toString(entity);
                Log.d("serverapi", "Response: " + finalResult);
                if (response.getStatusLine().getStatusCode() == 200) {
                    sr.setSuccess(true);
                    sr.setResponseString(finalResult);
                } else {
                    sr.setErrorMessage(finalResult);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shutdown runs after the try on both the normal path and the IOException path.
        client.getConnectionManager().shutdown();
        return sr;
    }
}
