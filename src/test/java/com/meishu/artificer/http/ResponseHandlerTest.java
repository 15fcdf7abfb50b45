/*
 * Checks that the success listener of a ResponseHandler, given a body that is not JSON, reports a
 * ParseError through onError instead of onSuccess.
 */
package com.meishu.artificer.http;

import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    // A reply that is no JSON reaches onError, so the screen learns that its request ended.
    @Test
    public void unparsableReplyReachesOnError() {
        // A one-element array lets the anonymous subclass hand the error back to the test method.
        VolleyError[] got = new VolleyError[1];
        ResponseHandler handler = new ResponseHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(VolleyError error) {
                got[0] = error;
            }
        };
        handler.createSuccessListener().onResponse("<html>502 Bad Gateway</html>");
        assertTrue(got[0] instanceof ParseError);
    }
}
