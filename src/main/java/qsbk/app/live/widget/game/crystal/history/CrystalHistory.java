/*
 * One crystal draw record: gc is a count, and the gift image URL comes from expanding template gt
 * with gp.
 */
package qsbk.app.live.widget.game.crystal.history;

import java.io.Serializable;

import qsbk.app.core.utils.ConfigInfoUtil;

public class CrystalHistory implements Serializable {

    public int gc;
    public String gp;
    public String gt;

    public String getGiftImageUrl() {
        return ConfigInfoUtil.templateReplace(gt, gp);
    }
}
