/*
 * Asks the API for the catalogue version and returns it as an int. It falls back to 0 when there
 * is no network, no body, a Message containing Error, or any parse failure. Only the first
 * ApiVersion element is read.
 */
package com.fennofen.profileavatar.parser;

import android.app.Activity;

import org.w3c.dom.Element;

public class ApiVersionParser {
    public int getApiVersion(final Activity context) {

        int apiVersion = 0;
        ServerResponse sr = ServerResponse.get(context, "http://avatarapi.example/AvatarMaker/API/xml_apiversion_api.aspx?PackageString=YOUR_PACKAGE_STRING");

        try {
            if (sr.getResponseString() != null) {

                XMLPARSE_NEW obj = new XMLPARSE_NEW();

                Element e1 = (Element) obj.getDomElement(sr.getResponseString()).getElementsByTagName("ApiVersion").item(0);

                if (!obj.getValue(e1, "Message").contains("Error")) {
                    apiVersion = Integer.parseInt(obj.getValue(e1, "Version"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiVersion;
    }
}
