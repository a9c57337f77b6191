/*
 * Holds a category's sub-category data as parallel string arrays indexed by sub-category, with
 * built-in defaults that CategoryParser overwrites from the server. createViewLayerPosition turns
 * the per-entry layer counts into starting offsets in viewLayerPosition, so it must be rerun
 * whenever subNoOfLayer is replaced.
 */
package com.fennofen.profileavatar.subCategory;

import java.util.ArrayList;

public class CategoryWork {



    public String[] subCateName={"Face","Skin Color","Eye","Eye Brow","Eye Brow Color","Nose","Lip","Hair","Hair Color","Dress","Goggle","Background"};

    public String[] subCateId={"1","0","2","3","0","4","5","6","0","7","8","9"};

    public String[] subLayerPosition={"3","3","4","5","5","6","7","8","8","2","9","1"};

    public String[] subCateViewType={"HalfView","HalfView","HalfView","HalfView","HalfView","HalfView","HalfView","HalfView","HalfView","FullView","HalfView","BgView"};

    public String[] subCategoryType={"Image","Color","Image","Image","Color","Image","Image","Image","Color","Image","Image","Image"};

    /**
     * Number of layers each entry occupies; every value must parse as an integer because
     * createViewLayerPosition calls Integer.parseInt on each.
     */
    public String[] subNoOfLayer={"1","1","1","1","1","1","1","1","1","3","1","1"};

    public String[] subDemoImage={"http://avatarapi.example/AvatarMaker/SubCategoryImages/1_8b6e0cb0-8fc7-439a-97dc-1dc3e4ad6a1a_f7.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_f83f2f1e-5877-4c90-af84-dc4459a9a5f4_e50.png",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_51361427-ebc5-47e9-9bc7-330b40fc8954_eb53.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_d0fdc644-f161-4d86-a840-37f8e348ab12_n17.png",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_75818f82-39e7-4ee8-b750-251edc656965_l23.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_37e9cdbe-f506-42c3-9290-46429fad0a3c_h146.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_bf22d3f6-98c0-4479-a0b6-9a25f582e279_empty_main.png",



            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_bf22d3f6-98c0-4479-a0b6-9a25f582e279_empty_main.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_bf22d3f6-98c0-4479-a0b6-9a25f582e279_empty_main.png",
            "Null",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_fb841d2f-0c5f-4de0-b7f5-e7b4ea931f72_dress-181-3.png",


            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_bf22d3f6-98c0-4479-a0b6-9a25f582e279_empty_main.png",
            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_c2d82fe3-0d55-47f1-9ff3-ece64b3845d4_flatecolor.png",


            "http://avatarapi.example/AvatarMaker/SubCategoryImages/1_bf22d3f6-98c0-4479-a0b6-9a25f582e279_empty_main.png"};



    /**
     * Entry i holds the first layer offset of sub-category i, filled by createViewLayerPosition.
     */
    public ArrayList<Integer> viewLayerPosition=new ArrayList<Integer>();

    /**
     * Total layers across all entries once createViewLayerPosition has run.
     */
    public int count=0;
    /**
     * Builds a running prefix sum of subNoOfLayer. With the defaults (nine 1s, then 3, then two
     * 1s) the offsets are 0 through 9, then 12 and 13, and count ends at 14. Clearing first makes
     * repeated calls replace the list rather than append to it.
     */
    public void createViewLayerPosition(){

        viewLayerPosition.clear();
        count=0;
        for(int i=0;i<subNoOfLayer.length;i++){
            viewLayerPosition.add(count);
            for(int j=0;j<Integer.parseInt(subNoOfLayer[i]);j++){
                count++;
            }

        }
    }
}
