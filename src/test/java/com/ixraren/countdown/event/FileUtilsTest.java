/*
 * Runs FileUtils.loadConfig and the saying pickers in three situations: with only the bundled
 * assets, after GetConfigService has fetched from the local TestBackend, and with a saved config
 * whose detail is empty. Every test first sets up the FileUtils paths and starts TestBackend, so
 * files can be found and fetches have a server to reach.
 */
package com.ixraren.countdown.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.AppConfig;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.service.GetConfigService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The config and the sayings, from the bundled assets and from what GetConfigService saved. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Before
    public void setUp() throws Exception {
        FileUtils.initPaths();
        TestBackend.start();
    }

    @Test
    public void bundledConfigAndSayingsAreReadWhenNothingIsSaved() {
        AppConfig config = FileUtils.loadConfig();
        assertEquals("com.ixraren.countdown", config.lockWhitelist.get(0).packageName);
        // levels come sorted by their minute threshold
        assertEquals(30, config.lockLevels.get(0).level);
        assertEquals(240, config.lockLevels.get(config.lockLevels.size() - 1).level);
        // Every bundled saying from 10 to 12 characters long is 11 characters, and every one from
        // 13 to 15 is 14, so these random picks can be checked exactly.
        assertEquals(11, FileUtils.randomSayingInRange(10, 12).length());
        assertEquals(14, FileUtils.randomSayingInRange(13, 15).length());
    }

    @Test
    public void fetchedConfigAndSayingsWinOverTheBundledOnes() throws Exception {
        // The service is started by hand with start id 1. It fetches in the background, so the
        // test polls TextFileStore until default_sayings has been saved.
        Robolectric.buildService(GetConfigService.class, new Intent()).create().startCommand(0, 1);
        TestBackend.waitUntil(() -> TextFileStore.getInstance().exists("default_sayings"));

        // The expected config is parsed from the detail object of the same config.json the backend
        // serves, so the comparison follows the served data instead of fixed counts.
        AppConfig served = AppConfig.fromJson(new JSONObject(FileUtils.readFile(TestBackend.dataDir + "/config.json"))
                .getJSONObject("detail"));
        AppConfig config = FileUtils.loadConfig();
        assertEquals(served.lockLevels.size(), config.lockLevels.size());
        assertEquals(served.lockWhitelist.size(), config.lockWhitelist.size());
        assertTrue(served.lockWhitelist.size() != 3); // the bundled config has 3
        // the saved sayings are 24 to 150 characters long: a range they don't cover falls back
        String saying = FileUtils.randomSayingInRange(30, 200);
        assertTrue(saying.length() > 30);
        // A length of 10 to 12 lies outside every saved saying, so the result is the fallback,
        // which is this exact text.
        assertEquals("现在不玩命，\n将来命玩你！", FileUtils.randomSayingInRange(10, 12));
    }

    @Test
    public void aSavedConfigWithoutTheOptionalListsStillLoads() {
        // The saved config is used even though its detail is empty. The test expects empty lists,
        // not the bundled values and not an exception.
        TextFileStore.getInstance().saveFile("config", "{\"detail\":{}}");
        AppConfig config = FileUtils.loadConfig();
        assertTrue(config.lockWhitelist.isEmpty() && config.lockLevels.isEmpty() && config.lockHint.isEmpty());
        // When the config has no sayings, randomConfigSaying returns an empty string rather than
        // null.
        assertEquals("", FileUtils.randomConfigSaying());
    }

    @Test
    public void baseNameOfAFileWithoutExtensionInADottedFolder() {
        // The only dot is in the folder name, so getBaseName must not cut there: "saved.d/mine"
        // gives "mine", not "saved".
        assertEquals("mine", FileUtils.getBaseName("saved.d/mine"));
    }
}
