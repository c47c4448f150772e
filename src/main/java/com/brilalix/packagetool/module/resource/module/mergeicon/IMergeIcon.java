/*
 * Contract for compositing a foreground icon onto a background image.
 */
package com.brilalix.packagetool.module.resource.module.mergeicon;

public interface IMergeIcon {
    void MergeIcon(String bgPath, String fgPath, int taskType);
    String getMergeIconPath(String bgPath, String fgPath);

}
