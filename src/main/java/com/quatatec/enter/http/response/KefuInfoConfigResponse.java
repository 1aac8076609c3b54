package com.quatatec.enter.http.response;

import java.util.List;

/**
 * Response holding a list of KefuConfigItem entries, read from the list field.
 */
public class KefuInfoConfigResponse {
    public List<KefuConfigItem> list;
}
