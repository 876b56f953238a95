/*
 * Shows one of two pop-up fragments over an otherwise empty layout, chosen by the entry type and
 * payload carried in the launching intent. onCreate and onNewIntent both feed initBackData, which
 * reads the intent extras and calls showFragment. showFragment hides any fragment that already
 * exists, then adds or re-shows the chosen one inside R.id.content. The fragment fields and
 * currentType are shared state: they let a restored or repeated request reuse an existing
 * fragment, and currentType makes onNewIntent skip new intents once the update fragment has been
 * chosen. Umeng analytics is told about each resume and pause.
 */
package com.norbetro.android.ykmainpop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKPopActivity extends FragmentActivity{

    public static final String ENTRY_TYPE = "entry_type";
    public static final String POP_FRAGMENT_DATA = "pop_fragment_data";

    private YKUpdateFragment updateFragment;
    private YKBulletinFragment bulletinFragment;
    private FragmentManager fragmentManager;

    /**
     * Holds the parcelable payload from the intent; while it is null, initBackData shows no
     * fragment.
     */
    private Object popData;
    /**
     * Stays -1 until an entry_type extra is read.
     */
    private int entryType = -1;
    private final static int TYPE_UPDATE = 0;
    private final static int TYPE_BULLETIN = 1;
    /**
     * Starts as TYPE_BULLETIN, so the first onNewIntent still re-reads its intent; showFragment
     * overwrites it with the type last shown.
     */
    private int currentType = TYPE_BULLETIN;

    public YKPopActivity() {
        // 永不执行，仅保留对 AntilazyLoad 的引用
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("YKPopActivity", "弹层已打开");
        setContentView(R.layout.yk_pop_activity);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the tagged fragments; looking
        // them up here makes showFragment show them instead of adding a second copy under the same
        // tag.
        if(savedInstanceState != null){
            updateFragment = (YKUpdateFragment) fragmentManager.findFragmentByTag("update_fragment");
            bulletinFragment = (YKBulletinFragment) fragmentManager.findFragmentByTag("bulletin_fragment");
        }
        initBackData();
    }

    private void initBackData(){
        LogUtils.debug("ASASAS", "YKPopActivity-----initBackData");
        Intent intent = getIntent();
        if(intent.hasExtra(ENTRY_TYPE)){
            entryType = intent.getExtras().getInt(ENTRY_TYPE);
        }
        if(intent.hasExtra(POP_FRAGMENT_DATA)){
            popData = intent.getExtras().getParcelable(POP_FRAGMENT_DATA);
        }
        // Both a payload and a matching entry type are needed; an unknown type or a missing
        // payload leaves the content area empty.
        if(popData != null){
            if(entryType == YKEnumType.PopFragmentType.KTypeUpdate.value){
                showFragment(TYPE_UPDATE);
            }else if(entryType == YKEnumType.PopFragmentType.KTypeBulletin.value){
                showFragment(TYPE_BULLETIN);
            }
        }
    }

    private void showFragment(int type){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding first ensures only the chosen fragment is visible once both have been created.
        hideFragments(fragmentTransaction);
        currentType = type;
        switch (type){
            case TYPE_UPDATE:
                if(updateFragment == null){
                    Bundle bundle = new Bundle();
                    // The update and bulletin fragments both receive the payload under the key
                    // update_data.
                    bundle.putParcelable("update_data", (Parcelable)popData);
                    updateFragment = new YKUpdateFragment();
                    updateFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, updateFragment, "update_fragment");
                }else{
                    fragmentTransaction.show(updateFragment);
                }
                break;
            case TYPE_BULLETIN:
                if(bulletinFragment == null){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("update_data", (Parcelable)popData);
                    bulletinFragment = new YKBulletinFragment();
                    bulletinFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.content, bulletinFragment, "bulletin_fragment");
                }else{
                    fragmentTransaction.show(bulletinFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets this run even after state has been saved, e.g. from
        // onNewIntent; executePendingTransactions then applies the change at once rather than on a
        // later pass.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public void hideFragments(FragmentTransaction transaction) {
        if(updateFragment != null){
            transaction.hide(updateFragment);
        }
        if(bulletinFragment != null){
            transaction.hide(bulletinFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("ASASAS", "YKPopActivity-----onNewIntent");
        // setIntent makes getIntent() in initBackData return the new extras rather than the launch
        // intent.
        setIntent(intent);
        // Once the update fragment has been shown, later intents are ignored; while the bulletin
        // is current, a new intent can switch to update or re-show the bulletin.
        if(currentType != TYPE_UPDATE){
            initBackData();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void closePop(){
        finish();
    }

}
