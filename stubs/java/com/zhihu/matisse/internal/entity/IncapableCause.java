/* Stand-in for Matisse's IncapableCause (not served by Maven Central): why an item cannot be picked. */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
