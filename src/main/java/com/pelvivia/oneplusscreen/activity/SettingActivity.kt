/*
 * Hosts a settings screen made of a navigation drawer and a two-page pager holding a
 * SettingFragment and a ToolsFragment. onCreate sets up the toolbar, the drawer toggle, a listener
 * that tracks whether the drawer is open, the drawer width, the version menu title and the menu
 * actions. It then reuses restored pages or builds new ones and hands them to the adapter. Finally
 * applyFragmentSettings checks for root in the background and passes the result to every page on
 * the UI thread. The drawerOpen flag links the drawer listener to back handling, and the one
 * fragments list is shared by the adapter, the header icon listener and the root-check callback.
 */
package com.pelvivia.oneplusscreen.activity

import android.app.Fragment
import android.app.FragmentManager
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import com.pelvivia.oneplusscreen.Config
import com.pelvivia.oneplusscreen.R
import com.pelvivia.oneplusscreen.base.BaseActivity
import com.pelvivia.oneplusscreen.base.BasePreferenceFragment
import com.pelvivia.oneplusscreen.fragment.SettingFragment
import com.pelvivia.oneplusscreen.fragment.ToolsFragment
import com.pelvivia.oneplusscreen.intent.showShort
import com.pelvivia.oneplusscreen.shell.RootFileManager
import com.flyco.tablayout.SlidingTabLayout
import org.a.a.AsyncKt
import org.jetbrains.anko.browse

class SettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; onOptionsItemSelected reads it, so it must not run before onCreate or
     * the lateinit access throws.
     */
    lateinit var toggle: ActionBarDrawerToggle

    /**
     * Only the drawer listener registered in onCreate writes this, through setDrawerOpen.
     */
    private var drawerOpen = false // 抽屉状态

    /**
     * Starting at 0 means the first back press always shows the hint, because the current time is
     * far beyond 2000 ms.
     */
    private var lastBackPressTime: Long = 0

    fun setDrawerOpen(drawerOpen: Boolean) {
        this.drawerOpen = drawerOpen
    }

    // 两次返回退出
    override fun onBackPressed() {
        // An open drawer uses up the back press without touching lastBackPressTime.
        if (drawerOpen) {
            this.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a hint at 10000 ms and a second press at 11500 ms gives 12000 > 11500, so
            // the activity finishes; a press at 12500 ms shows the hint again and resets the time.
            if (lastBackPressTime + 2000 > currentTimeMillis) {
                super.onBackPressed()
            } else {
                val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
                showShort(drawerLayout, "再按一次退出")
                lastBackPressTime = currentTimeMillis
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        window.statusBarColor = Color.TRANSPARENT

        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // No toolbar is passed, so home button clicks reach the toggle only through
        // onOptionsItemSelected.
        toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout),
                R.string.drawer_layout_open, R.string.drawer_layout_close)
        // Matches the drawer indicator to the drawer's current state.
        toggle.syncState()
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(
                object : DrawerLayout.SimpleDrawerListener() {
                    override fun onDrawerOpened(drawerView: View) {
                        setDrawerOpen(true)
                    }

                    override fun onDrawerClosed(drawerView: View) {
                        setDrawerOpen(false)
                    }
                }
        )

        //抽屉宽度根据屏幕宽度 3.2/5
        val layoutParams = findViewById<NavigationView>(R.id.navigation_view).layoutParams
        // Adding 0.5 before truncating rounds to the nearest pixel: a 1080 px screen gives 691.2 +
        // 0.5 = 691.7, so the drawer is 691 px wide.
        layoutParams.width = (resources.displayMetrics.widthPixels * 3.2f / 5 + 0.5f).toInt()
        findViewById<NavigationView>(R.id.navigation_view).layoutParams = layoutParams

        //获取版本号
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.version).title =
                    "版本：" + packageInfo.versionName + "(" + packageInfo.versionCode + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }


        //抽屉点击事件
        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener {
            // The screen and tools items close the drawer and select pages 0 and 1, which match
            // the adapter positions; the link items open a browser and leave the drawer as it is.
            when (it.itemId) {
                R.id.screen -> {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                }
                R.id.tools -> {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                }

                R.id.project_url -> {
                    //打开项目地址
                    browse(getString(R.string.project_url), true)
                }

                R.id.qq_group -> {
                    //打开QQ群页面
                    browse(getString(R.string.qq_group_url), true)
                }
            }
            // Returning true marks the clicked item as handled and selected.
            true
        }

        //使菜单图标不使用默认颜色
        findViewById<NavigationView>(R.id.navigation_view).itemIconTintList = null

        //防止重复添加Fragment
        var fragments: ArrayList<Fragment>? = null
        if (savedInstanceState != null) {
            try {
                // On recreation the platform FragmentManager has already restored the previously
                // added fragments; taking the pages from its internal "mAdded" list through
                // reflection keeps the pager from adding a second SettingFragment and ToolsFragment
                // on top of the restored ones. The pages are copied, so the manager's own list and
                // any other fragment it holds stay as they are.
                val mAdded = fragmentManager.javaClass.getDeclaredField("mAdded")
                mAdded.isAccessible = true
                // Keeps only BasePreferenceFragment instances, so other fragments held by the
                // manager never become pages.
                fragments = ArrayList((mAdded.get(fragmentManager) as List<*>)
                        .filterIsInstance<BasePreferenceFragment>())
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
        // Still null when there is no saved state or when the reflection threw.
        if (fragments == null) {
            fragments = ArrayList()
        }

        // Anything other than exactly two restored pages is discarded and rebuilt, because the
        // adapter always reports two pages and the sample-image handler casts index 0 to
        // SettingFragment.
        if (fragments.size != 2) {
            fragments.clear()
            fragments.add(SettingFragment())
            fragments.add(ToolsFragment())
        }

        // Uses the platform fragmentManager, which matches the v13 FragmentPagerAdapter and the
        // manager read by reflection above.
        findViewById<ViewPager>(R.id.view_pager).adapter = SettingPagerAdapter(fragmentManager, fragments)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))

        //连续点击头部图标两次显示样例图片
        findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0).findViewById<View>(R.id.icon).setOnClickListener(
                object : View.OnClickListener {
                    // Belongs to this listener alone and goes back to 0 after the sample is
                    // revealed.
                    private var clickCount = 0

                    override fun onClick(v: View) {
                        // Clicks are counted only while the sample is hidden; once it is shown,
                        // clicks do nothing.
                        if (!sp.getBoolean(Config.keyShowSample(), true)) {
                            // First click: the count becomes 1, so the hint shows and the pager
                            // moves to page 0. Second click: the count becomes 2, so the
                            // preference is saved, the image is shown and the count resets.
                            if (++clickCount >= 2) {
                                val sp = this@SettingActivity.sp
                                sp.edit().putBoolean(Config.keyShowSample(), true).apply()
                                (fragments!![0] as SettingFragment).setSampleImageVisible(true)
                                clickCount = 0
                            } else if (clickCount in 0..1) {
                                showShort(findViewById<DrawerLayout>(R.id.drawer_layout), "再次点击显示样例图片")
                                if (findViewById<ViewPager>(R.id.view_pager).currentItem != 0) {
                                    findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                                }
                            }
                        }
                    }
                }
        )
        // Runs after the adapter is set, with the same list the pager shows.
        applyFragmentSettings(fragments)
    }

    private fun applyFragmentSettings(fragments: ArrayList<Fragment>) {
        // The permission is read on the main thread before the background block captures it.
        val grantPermission = ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_SECURE_SETTINGS")

        // Exceptions from the background block are only printed.
        AsyncKt.doAsync(this, { it.printStackTrace() }) {
            val rootAvailable = RootFileManager.instance.isRootAvailable()
            // The grant command runs only when the permission is missing and root is available;
            // otherwise nothing is executed.
            if (grantPermission != PackageManager.PERMISSION_GRANTED) {
                if (rootAvailable) {
                    RootFileManager.instance.executeAsync(
                            "pm grant $packageName android.permission.WRITE_SECURE_SETTINGS")
                }
            }

            // All pages get the same rootAvailable value on the UI thread, and each is cast to
            // BasePreferenceFragment.
            AsyncKt.uiThread(it) {
                for (fragment in fragments) {
                    (fragment as BasePreferenceFragment).onRootChecked(rootAvailable)
                }
            }

        }
    }

    /**
     * 侧滑触发
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle opens or closes the drawer for the home button, and the call still falls
        // through to super.
        if (item.itemId == android.R.id.home) {
            toggle.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    inner class SettingPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : android.support.v13.app.FragmentPagerAdapter(fm) {

        /**
         * Fixed at 2 whatever the list size, which is why onCreate rebuilds any list that does not
         * hold exactly two pages.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> {
                    return resources.getString(R.string.screen_mode)
                }
                1 -> {
                    return resources.getString(R.string.tools)
                }
            }
            // Positions other than 0 and 1 get an empty title.
            return ""
        }

    }
}
