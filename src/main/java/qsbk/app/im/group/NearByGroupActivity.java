/*
 * Shows a screen that hosts NearByGroupFragment inside fl_nearby_group under a toolbar with no
 * title. It is opened through launch, which first passes a login check. The options menu offers
 * create and search actions, and their icons follow the night theme. Each menu selection is passed
 * to VdsAgent before it is handled, and the result is passed to VdsAgent after.
 */
package qsbk.app.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.fragments.NearByGroupFragment;
import qsbk.app.utils.UIHelper;

public class NearByGroupActivity extends BaseActionBarActivity{
    public static void launch(Context context) {
        // The activity is started only when QsbkApp.checkLogin returns true; otherwise launch
        // returns without starting anything.
        if (!QsbkApp.checkLogin(context, true, true)) {
            return;
        }
        context.startActivity(new Intent(context, NearByGroupActivity.class));
    }

    @Override
    protected void setThemeOnCreate() {
        setTheme(R.style.AppTheme_Base);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionbarBackable();
        if (getSupportActionBar() != null) {
            // The toolbar title is hidden, which matches getCustomTitle returning an empty string.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NearByGroupFragment nearByGroupFragment = new NearByGroupFragment();
        FragmentTransaction fragmentTransaction = transaction.replace(R.id.fl_nearby_group, nearByGroupFragment);
        // The transaction, container id, fragment and result of replace are handed to VdsAgent
        // before the commit.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_nearby_group, nearByGroupFragment, fragmentTransaction);
        // This commit still goes through if state has already been saved, but the replacement may
        // then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_nearby_group;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // Icons are set here rather than in onCreateOptionsMenu, so they follow the theme
            // current each time the menu is prepared. The null checks skip items the menu resource
            // lacks.
            searchItem.setIcon(UIHelper.isNightTheme()?R.drawable.ic_search_compat_night:R.drawable.ic_search_compat);
        }
        MenuItem createItem = menu.findItem(R.id.action_create);
        if (createItem != null) {
            createItem.setIcon(UIHelper.isNightTheme()?R.drawable.group_create_night:R.drawable.group_create);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            case R.id.action_create:
                Intent create = new Intent(this, CreateNewGroupActivity.class);
                startActivity(create);
                // Each branch that handles an item reports true once before returning.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            case R.id.action_search:
                SearchGroupActivity.launch(this);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
        }

        // Any other item, such as the back arrow enabled in init, goes to the superclass, and its
        // result is reported and returned.
        boolean onOptionsItemSelected =  super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }

}
