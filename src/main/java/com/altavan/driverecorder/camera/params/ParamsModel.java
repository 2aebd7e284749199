/*
 * Serializable pair of string lists, ParamsList and indexList, kept together so both travel as one
 * object.
 */
package com.altavan.driverecorder.camera.params;

import java.io.Serializable;
import java.util.ArrayList;

public class ParamsModel implements Serializable {
    private ArrayList<String> ParamsList  = new ArrayList<String>();
    private ArrayList<String> indexList = new ArrayList<String>();

    /**
     * Stores the caller's list references as given, replacing the empty defaults, so passing null
     * leaves a field null and later changes to the caller's lists show here.
     */
    public ParamsModel(ArrayList<String> paramsList, ArrayList<String> indexList) {
        super();
        this.ParamsList = paramsList;
        this.indexList = indexList;
    }

    public ArrayList<String> getParamsList() {
        return ParamsList;
    }

    public void setParamsList(ArrayList<String> paramsList) {
        ParamsList = paramsList;
    }

    public ArrayList<String> getIndexList() {
        return indexList;
    }

    public void setIndexList(ArrayList<String> indexList) {
        this.indexList = indexList;
    }

}
