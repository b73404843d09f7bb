// Stand-in for the third-party round menu's listener (no registry here serves that library).
package com.dlong.rep.dlroundmenuview.Interface;

/**
 * Told which part of the round menu was tapped: -1 for the centre, 0 to 3 for a direction sector.
 */
public interface OnMenuClickListener {
    void OnMenuClick(int position);
}
