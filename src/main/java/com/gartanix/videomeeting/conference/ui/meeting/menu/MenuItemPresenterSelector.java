/*
 * Picks a presenter for each menu entry. A MenuItem of type 0 gets the item presenter, any other
 * type gets the line presenter, and any non-MenuItem object gets null. getPresenters returns both
 * presenters, so the adapter knows every view type up front.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.gartanix.videomeeting.conference.bean.enums.MenuItem;

public class MenuItemPresenterSelector extends PresenterSelector {
    private MenuItemPresenter itemPresenter;
    private MenuItemLinePresenter linePresenter;

    public MenuItemPresenterSelector(MenuItemPresenter itemPresenter, MenuItemLinePresenter linePresenter) {
        this.itemPresenter = itemPresenter;
        this.linePresenter = linePresenter;
    }

    @Override
    public Presenter getPresenter(Object o) {
        if (o instanceof MenuItem) {
            int type = ((MenuItem) o).getType();
            if (type == 0) {
                return itemPresenter;
            }
            return linePresenter;
        }
        return null;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{itemPresenter, linePresenter};
    }
}
