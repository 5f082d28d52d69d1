/*
 * Gives each support menu item one cached wrapper, so repeated lookups return the same wrapper
 * object, and lets callers evict cached entries by group or by id, or clear them all. The caches
 * are created lazily, so the eviction methods return without doing anything before the first wrap.
 * Sub-menus pass through unchanged, and items that are not SupportMenuItem are returned as they
 * are.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Provides behaviour shared between all menu wrapper classes.
 */
abstract class MenuWrapperBase {
    final Context context;
    private SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private SimpleArrayMap subMenuCache;

    MenuWrapperBase(Context context) {
        this.context = context;
    }

    /**
     * Only SupportMenuItem instances are wrapped. Each gets one cached wrapper, so repeated calls
     * return the same object. The cache is created on first use.
     */
    final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new SimpleArrayMap<>();
            }
            MenuItem wrappedMenuItem = menuItemCache.get(supportMenuItem);
            if (wrappedMenuItem == null) {
                wrappedMenuItem = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrappedMenuItem);
            }
            return wrappedMenuItem;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        // Sub-menus are returned unwrapped.
        return subMenu;
    }

    /**
     * Empties the maps but keeps them, so later wraps reuse the same map objects.
     */
    final void clearCaches() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Removes every entry in the group. For keys A(group 1), B(group 1), C(group 2) and groupId 1,
     * A is removed at index 0 and B shifts into index 0. The step back rechecks that index and
     * removes B, leaving only C.
     */
    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                i--; // Step back, since the entry at i was removed
            }
        }
    }

    /**
     * Only the first entry with this id is removed because of the break; a later wrap of that item
     * creates a new wrapper.
     */
    final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getItemId() == id) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}
