/*
 * Fetches one category's sub-category list from the avatar API as XML, parses each Category
 * element into parallel arrays, and publishes them as a CategoryWork on a static field of
 * CategoryActivity. The work runs in two phases: an HTTP GET whose outcome is recorded in a
 * ServerResponse, then parsing that runs only when that response holds a body from a 200 status.
 * The returned count is the number of Category elements read, with failure paths ending in 0 or,
 * on a server error message, a partial count.
 */
package com.fennofen.profileavatar.parser;

import android.app.Activity;
import android.util.Log;

import com.fennofen.profileavatar.CategoryActivity;
import com.fennofen.profileavatar.helper.NetworkOperating;
import com.fennofen.profileavatar.subCategory.CategoryWork;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryParser {
    /**
     * Example: with the network up and a 200 reply holding three valid Category elements, the
     * result is 3 and, for categoryTAG 1, CategoryActivity.categoryWork_MAN_ is replaced. Any
     * categoryTAG other than 1 or 2 is still fetched and counted, but the result is stored
     * nowhere.
     */
    public int getCategoryName(final Activity context, int categoryTAG) {

        int callBackLength = 0;
        ServerResponse sr = new ServerResponse();
        HttpClient httpclient = new DefaultHttpClient();

        if (NetworkOperating.isNetworkAvailable(context)) {

            HttpGet httpget = new HttpGet("http://avatarapi.example/AvatarMaker/API/xml_categoryname_api.aspx?PackageString=YOUR_PACKAGE_STRING&cid=" + categoryTAG);
            try {
                //Execute HTTP GET request
                HttpResponse response = httpclient.execute(httpget);

                // Reset to a failed state first, so a missing entity or a non-200 reply leaves no
                // response string and the parsing phase is skipped.
                sr.setSuccess(false);
                sr.setErrorMessage(null);
                sr.setResponseString(null);
                Log.d("serverapi", "" + response.getStatusLine().getStatusCode());

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String finalResult = EntityUtils.toString(entity);
                    Log.d("serverapi", "Response: " + finalResult);
                    if (response.getStatusLine().getStatusCode() == 200) {

                        sr.setSuccess(true);
                        sr.setResponseString(finalResult);
                    } else {
                        sr.setErrorMessage(finalResult);
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the request on both the success and the caught-exception paths, releasing
            // the client's connections before parsing starts.
            httpclient.getConnectionManager().shutdown();

            try {
                String callBack = sr.getResponseString();


                if (callBack != null) {

                    XMLPARSE_NEW obj = new XMLPARSE_NEW();

                    Document doc = obj.getDomElement(sr.getResponseString());

                    NodeList nodechild = doc.getElementsByTagName("Category");

                    String subCateName[] = new String[nodechild.getLength()];
                    String subCateId[] = new String[nodechild.getLength()];
                    String subLayerPos[] = new String[nodechild.getLength()];
                    String subViewType[] = new String[nodechild.getLength()];
                    String subCategoryType[] = new String[nodechild.getLength()];
                    String subNoOfLayer[] = new String[nodechild.getLength()];
                    String subDemoImage[] = new String[nodechild.getLength()];

                    for (int jValue = 0; jValue < nodechild.getLength(); jValue++) {

                        Element e1 = (Element) nodechild.item(jValue);


                        // An element whose Message contains Error ends parsing at once: the count
                        // of elements read so far is returned and neither CategoryActivity field
                        // is updated.
                        if (obj.getValue(e1, "Message").contains("Error")) {

                            return callBackLength;
                        } else {

                            subCateName[jValue] = obj.getValue(e1, "CategoryName");

                            subCateId[jValue] = obj.getValue(e1, "SubCategoryId");

                            subLayerPos[jValue] = obj.getValue(e1, "Layer_Position");

                            subViewType[jValue] = obj.getValue(e1, "ViewType");

                            subCategoryType[jValue] = obj.getValue(e1, "CategoryType");

                            subNoOfLayer[jValue] = obj.getValue(e1, "NoOfLayer");

                            subDemoImage[jValue] = obj.getValue(e1, "ImageName");

                            callBackLength++;
                        }

                    }

                    //pass data to CategoryActivity
                    CategoryWork objCateWork = new CategoryWork();

                    objCateWork.subCateName = subCateName;
                    objCateWork.subCateId = subCateId;
                    objCateWork.subLayerPosition = subLayerPos;
                    objCateWork.subCateViewType = subViewType;
                    objCateWork.subCategoryType = subCategoryType;
                    objCateWork.subNoOfLayer = subNoOfLayer;
                    objCateWork.subDemoImage = subDemoImage;
                    // Must follow the array assignments, because it derives layer offsets from the
                    // server's NoOfLayer values; a non-numeric value throws here, so nothing is
                    // published and the catch below turns the result into 0.
                    objCateWork.createViewLayerPosition();


                    if (categoryTAG == 1) {
                        CategoryActivity.categoryWork_MAN_ = objCateWork;
                    } else if (categoryTAG == 2) {
                        CategoryActivity.categoryWork_WOMEN_ = objCateWork;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Resets the count so a failure midway never reports elements as loaded.
                callBackLength = 0;
            }
        } else {
            // The dialog is posted to the UI thread so it can be shown even when this method runs
            // on a background thread; the method itself returns 0 right away.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkOperating.showNetworkDialog(context);
                }
            });
        }
        return callBackLength;
    }
}
