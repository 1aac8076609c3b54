/*
 * Holds the config items fetched during init in a map keyed by item id, and replaces the whole set
 * on each setConfigs call. Both methods lock the instance, so a lookup never sees a half-filled
 * map.
 */
package com.quatatec.enter.Utils;

import com.quatatec.enter.http.response.ConfigResItem;

import java.util.HashMap;
import java.util.Map;

/** 初始化时从服务器取得的配置项，按 id 查找 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, ConfigResItem> configs = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigs(ConfigResItem[] items) {
        configs.clear();
        // A later item with the same id overwrites an earlier one.
        for (ConfigResItem item : items) {
            configs.put(item.id, item);
        }
    }

    public synchronized ConfigResItem getConfig(String id) {
        return configs.get(id);
    }
}
