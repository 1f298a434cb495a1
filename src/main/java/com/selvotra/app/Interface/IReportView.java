/*
 * View-side callback that receives a report response as a JSONObject.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IReportView {

    void getReportView(JSONObject object);
}
