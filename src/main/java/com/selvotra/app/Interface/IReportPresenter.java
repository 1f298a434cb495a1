/*
 * Callback that receives the parsed JSONObject response of a report request.
 */
package com.selvotra.app.Interface;

import org.json.JSONObject;

public interface IReportPresenter {

    void getReport(JSONObject response);
}
