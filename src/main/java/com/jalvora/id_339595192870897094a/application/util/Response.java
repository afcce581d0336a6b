/*
 * Holds the text of one downloaded body on its way from the worker fragment to onPostExecute.
 */
package com.jalvora.id_339595192870897094a.application.util;

public class Response {

    private final String content;

    public Response(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
