/*
 * Declares one int item type so that items of different kinds in one list can be told apart.
 */
package qsbk.app.core.adapter.base.multi;

public interface MultiItemEntity {
    int getItemType();
}
