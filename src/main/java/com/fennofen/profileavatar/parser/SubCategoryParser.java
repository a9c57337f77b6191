/*
 * Downloads the items of one sub-category by id. It collects each SubCategory element's ImageName,
 * ImageThumb and ColorCode into the parallel lists of a new SubCategorySingleton, so index i of
 * the three lists describes the same item. With no network, a null body or a parse error, the
 * lists stay empty or only partly filled.
 */
package com.fennofen.profileavatar.parser;

import android.app.Activity;

import com.fennofen.profileavatar.subCategory.SubCategorySingleton;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SubCategoryParser {
    public SubCategorySingleton getSubCategoryLink(final Activity context, String subCateId) {

        SubCategorySingleton subCategorySingleton = new SubCategorySingleton();
        ServerResponse sr = ServerResponse.get(context, "http://avatarapi.example/AvatarMaker/API/xml_subcategory_api.aspx?PackageString=YOUR_PACKAGE_STRING&scid=" + subCateId);

        try {
            if (sr.getResponseString() != null) {

                XMLPARSE_NEW obj = new XMLPARSE_NEW();

                NodeList nodechild = obj.getDomElement(sr.getResponseString()).getElementsByTagName("SubCategory");

                for (int jValue = 0; jValue < nodechild.getLength(); jValue++) {

                    Element e1 = (Element) nodechild.item(jValue);

                    // The first element whose Message contains Error stops the loop, and items
                    // added before it stay in the lists.
                    if (obj.getValue(e1, "Message").contains("Error")) {
                        break;
                    }
                    subCategorySingleton.mainImageURL.add(obj.getValue(e1, "ImageName"));
                    subCategorySingleton.thumbImageURL.add(obj.getValue(e1, "ImageThumb"));
                    subCategorySingleton.colorCode.add(obj.getValue(e1, "ColorCode"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subCategorySingleton;
    }
}
