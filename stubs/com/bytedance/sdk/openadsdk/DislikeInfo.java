// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the reasons a user can give to close.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public class DislikeInfo {
    static final String[] REASONS = {"不感兴趣"};

    public List<String> getFilterWords() {
        return Arrays.asList(REASONS);
    }
}
