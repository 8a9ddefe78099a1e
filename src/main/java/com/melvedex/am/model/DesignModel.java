/*
 * Builds a layout description from a Parse object: its object id, name, background type, image and
 * color, plus one TileModel per nested tile object. Each attribute is copied only when its key is
 * present, so missing keys leave the field null.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class DesignModel {
    private  String layoutId;
    private  String layoutName;
    private  String layoutBgType;
    private  String layoutBgUrl;
    private  String layoutBgColor;
    /**
     * Null when the object has no "tiles" key, and also when that array is empty, because setTiles
     * is only reached inside the loop.
     */
    private ArrayList<TileModel> tiles;
    public String getLayoutBgColor() {
        return layoutBgColor;
    }

    public void setLayoutBgColor(String layoutBgColor) {
        this.layoutBgColor = layoutBgColor;
    }

    public String getLayoutBgType() {
        return layoutBgType;
    }

    public void setLayoutBgType(String layoutBgType) {
        this.layoutBgType = layoutBgType;
    }


    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }


    public String getLayoutBgUrl() {
        return layoutBgUrl;
    }

    public void setLayoutBgUrl(String layoutBgUrl) {
        this.layoutBgUrl = layoutBgUrl;
    }

    public ArrayList<TileModel> getTiles() {
        return tiles;
    }

    public void setTiles(ArrayList<TileModel> tiles) {
        this.tiles = tiles;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }



    /**
     * Reads only the keys it checks with has, so the object must already hold its data (and any
     * nested tile objects) when passed in.
     */
    public DesignModel(ParseObject obj){
        setLayoutId(obj.getObjectId());
        if(obj.has("name")){
            setLayoutName(obj.getString("name"));
        }
        if(obj.has("backgroundType")){
            setLayoutBgType(obj.getString("backgroundType"));
        }
        if(obj.has("backgroundImage")){
            setLayoutBgUrl(obj.getString("backgroundImage"));
        }

        if(obj.has("backgroundColor")){
            setLayoutBgColor(obj.getString("backgroundColor"));
        }
        if(obj.has("tiles")){

            ArrayList<TileModel> tileModel = new ArrayList<TileModel>();

            // Unchecked cast: every element of "tiles" must be a ParseObject, or the get on the
            // next lines throws ClassCastException.
            List<ParseObject> tileArray = (List<ParseObject>) obj.get("tiles");
            for(int i=0 ; i<tileArray.size() ; i++){
                ParseObject tileObj = tileArray.get(i);
                tileModel.add(new TileModel(tileObj));
                // Runs on each pass with the same list, so tiles ends up as the full list in array
                // order; for an array of three tiles it is set three times to the same list of
                // size three.
                setTiles(tileModel);
            }

        }
    }
}
