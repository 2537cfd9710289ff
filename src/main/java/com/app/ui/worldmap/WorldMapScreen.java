package com.app.ui.worldmap;

import com.app.cache.PickCache;
import com.app.f.map.CityData;
import com.app.f.map.MapInfo;
import com.app.f.map.MapMeta;
import com.app.f.map.TileRecord;
import com.app.settings.GameConfig;
import com.app.camp.ui.MapView;
import com.app.ui.dialog.TextDialog;
import com.app.log.Logger;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * WorldMapScreen — UI layer for displaying the world map overview with travel routes
 * and the current city location.
 */
public class WorldMapScreen extends BaseScreen {

    /** Whether this screen closes when a key matching flag 5 is pressed. */
    public boolean closeOnKey = false;
    int[] SCREEN_IDS = new int[]{544};
    /** All city entries loaded from CityData. */
    private MapMeta[] cities;
    private Image citySprite;
    private Image bossSprite;
    private Image pickerSprite;
    private Image arrowSprite;
    private Image[] viewImages;
    private TextDialog errorTip;
    private MapMeta playerCity;
    private MapMeta targetCity;
    private MapMeta selectedCity;
    private MapMeta parentCity;
    private ObjectList cityList;
    private ItemContainer panel;
    private String title;
    private boolean unavailable;

    /**
     * Constructor. Loads city data from the current map, builds the city list,
     * and initializes the UI layout.
     */
    public WorldMapScreen() {
        // Entries are parsed on first use and then shared through the CityData singleton.
        this.cities = CityData.getInstance().entries;

        if (this.cities == null) {
            CityData.getInstance().parse();
            this.cities = CityData.getInstance().entries;
        }

        this.citySprite = ResourceLoader.getInstance().loadImage("/image/world/city.png");
        this.bossSprite = ResourceLoader.getInstance().loadImage("/image/world/boss.png");
        this.pickerSprite = PickCache.getInstance().getImage("/newui/pick.png");
        this.arrowSprite = ResourceLoader.getInstance().loadImage("/image/world/jiantou.png");
        this.viewImages = new Image[2];
        this.viewImages[0] = ResourceLoader.getInstance().loadImage("/image/world/watch.png");
        this.viewImages[1] = ResourceLoader.getInstance().loadImage("/image/world/watch_1.png");

        // When no city or parent region matches the current map, only the error tip is created.
        // The city list, layout and panel stay null, and show() hides the screen again at once.
        if (!this.loadCityData()) {
            this.errorTip = new TextDialog("这个区域无法查看地图。", -1, null, -1);
            this.unavailable = true;
        } else {
            this.buildCityList();
            this.buildLayout();
        }
    }

    /**
     * Draws the travel route paths between cities including arrow indicators,
     * passage labels, and route connections.
     *
     * @param graphics the graphics context to draw on
     * @param city     the city map data containing route definitions
     */
    private void drawRoutes(Graphics graphics, MapMeta city) {
        // Each exit is a polyline. The first point only starts the path, and every later point
        // draws a segment from the previous one.
        for (int i = 0; i < city.exits.length; i++) {
            TileRecord route = city.exits[i];
            short[] pos1 = null;

            for (int j = 0; j < route.xs.length; j++) {
                if (pos1 == null) {
                    pos1 = new short[]{route.xs[j], route.ys[j]};
                } else {
                    graphics.setColor(12814346);
                    graphics.drawLine(pos1[0], pos1[1], route.xs[j], route.ys[j]);

                    // Segments are drawn three pixels thick. Vertical ones (same x) get extra
                    // lines at x ± 1; all others, diagonals included, get them at y ± 1.
                    if (pos1[0] == route.xs[j]) {
                        graphics.drawLine(pos1[0] + 1, pos1[1], route.xs[j] + 1, route.ys[j]);
                        graphics.drawLine(pos1[0] - 1, pos1[1], route.xs[j] - 1, route.ys[j]);
                    } else {
                        graphics.drawLine(pos1[0], pos1[1] + 1, route.xs[j], route.ys[j] + 1);
                        graphics.drawLine(pos1[0], pos1[1] - 1, route.xs[j], route.ys[j] - 1);
                    }

                    pos1[0] = route.xs[j];
                    pos1[1] = route.ys[j];

                    // The arrow and label go only at a route's last point, and only when flag is
                    // non-zero. Flag 0 draws the line alone.
                    if (j == route.xs.length - 1 && route.flag != 0) {
                        graphics.setColor(65280);
                        // route.id minus 2 is used as an index into cities, so ids must lie
                        // between 2 and cities.length + 1.
                        String mapName = this.cities[route.id - 2].mapName;
                        int j2, ch;

                        // Flags 1 and 2 write the name one character per row beside the arrow,
                        // centred on the end point. For example, fontHeight 16 and a
                        // four-character name use rows y - 32, y - 16, y and y + 16.
                        if (route.flag == 1) {
                            // For flags 1 and 2, the arrow's width is used as its vertical extent
                            // and its height as its horizontal one. Flags 3 and 4 use them the
                            // other way round.
                            UiHelper.drawImageRegion(graphics, this.arrowSprite, route.xs[j], route.ys[j] - this.arrowSprite.getWidth() / 2, 20, 6);

                            for (j2 = route.ys[j] - ScreenMetrics.fontHeight * mapName.length() / 2, ch = 0; ch < mapName.length(); j2 += ScreenMetrics.fontHeight) {
                                graphics.drawString(String.valueOf(mapName.charAt(ch)), route.xs[j] + this.arrowSprite.getHeight(), j2, 20);
                                ch++;
                            }
                        } else if (route.flag == 2) {
                            UiHelper.drawImageRegion(graphics, this.arrowSprite, route.xs[j] - this.arrowSprite.getHeight(), route.ys[j] - this.arrowSprite.getWidth() / 2, 20, 5);

                            for (j2 = route.ys[j] - ScreenMetrics.fontHeight * mapName.length() / 2, ch = 0; ch < mapName.length(); j2 += ScreenMetrics.fontHeight) {
                                // The column is placed one character width left of the arrow,
                                // measured with a single CJK character so every row shares one
                                // width.
                                graphics.drawString(String.valueOf(mapName.charAt(ch)), route.xs[j] - this.arrowSprite.getHeight() - ScreenMetrics.font.stringWidth("操"), j2, 20);
                                ch++;
                            }
                        } else if (route.flag == 3) {
                            // Flags 3 and 4 write the name horizontally, centred above or below
                            // the arrow.
                            UiHelper.drawImageRegion(graphics, this.arrowSprite, route.xs[j] - this.arrowSprite.getWidth() / 2, route.ys[j] - this.arrowSprite.getHeight(), 20, 3);
                            graphics.drawString(mapName, route.xs[j] - ScreenMetrics.font.stringWidth(mapName) / 2, route.ys[j] - this.arrowSprite.getHeight() - ScreenMetrics.fontHeight, 20);
                        } else if (route.flag == 4) {
                            UiHelper.drawImageRegion(graphics, this.arrowSprite, route.xs[j] - this.arrowSprite.getWidth() / 2, route.ys[j], 20, 0);
                            graphics.drawString(mapName, route.xs[j] - ScreenMetrics.font.stringWidth(mapName) / 2, route.ys[j] + this.arrowSprite.getHeight(), 20);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a single city icon at the given position with its name and optional picker.
     *
     * @param graphics the graphics context to draw on
     * @param selected true if the city is currently selected
     * @param focused  true if the city is the current player/focus position
     * @param city     the city map data
     */
    private void drawCity(Graphics graphics, boolean selected, boolean focused, MapMeta city) {
        Image sprite = this.citySprite;
        // The city sprite holds three frames stacked vertically, and subtype 1 to 3 picks the row.
        // For example, a 90 px sheet gives 30 px frames, and subtype 2 starts at y 30. Other
        // subtypes put the region outside the image, which drawRegion rejects.
        int spriteHeight = this.citySprite.getHeight() / 3;
        // Anchor 20 is TOP | LEFT, the anchor used for every draw on this screen.
        graphics.drawRegion(sprite, 0, (city.subtype - 1) * spriteHeight, this.citySprite.getWidth(), this.citySprite.getHeight() / 3, 0, city.offsetX, city.offsetY, 20);

        // The boss mark is centred on the single frame, not on the whole sheet.
        if (city.boss) {
            graphics.drawImage(this.bossSprite, city.offsetX + (this.citySprite.getWidth() - this.bossSprite.getWidth()) / 2, city.offsetY + (this.citySprite.getHeight() / 3 - this.bossSprite.getHeight()) / 2, 20);
        }

        graphics.setColor(16777215);

        // level picks the label side, with a 3 px gap: 1 right, 2 left, 3 above, 4 below. Other
        // levels draw no name.
        if (city.level == 1) {
            graphics.drawString(city.mapName, city.offsetX + this.citySprite.getWidth() + 3, city.offsetY + (this.citySprite.getHeight() / 3 - ScreenMetrics.fontHeight) / 2, 20);
        } else if (city.level == 4) {
            graphics.drawString(city.mapName, city.offsetX + (this.citySprite.getWidth() - ScreenMetrics.font.stringWidth(city.mapName)) / 2, city.offsetY + this.citySprite.getHeight() / 3 + 3, 20);
        } else if (city.level == 2) {
            graphics.drawString(city.mapName, city.offsetX - 3 - ScreenMetrics.font.stringWidth(city.mapName), city.offsetY + (this.citySprite.getHeight() / 3 - ScreenMetrics.fontHeight) / 2, 20);
        } else if (city.level == 3) {
            graphics.drawString(city.mapName, city.offsetX + (this.citySprite.getWidth() - ScreenMetrics.font.stringWidth(city.mapName)) / 2, city.offsetY - 3 - ScreenMetrics.fontHeight, 20);
        }

        if (this.playerCity.mapId == city.mapId) {
            // Only the player's city gets the marker. It is raised 2 px for four ticks out of
            // every eight, so it bobs.
            int j = PlayTimer.getInstance().getTickCount() % 8 < 4 ? 2 : 0;
            graphics.drawImage(this.pickerSprite, city.offsetX + (this.citySprite.getWidth() - this.pickerSprite.getWidth()) / 2, city.offsetY + this.citySprite.getHeight() / 6 - this.pickerSprite.getHeight() - j, 20);
        }
    }

    /**
     * Iterates over all cities and draws each one using drawCity.
     *
     * @param graphics the graphics context to draw on
     */
    private void drawCities(Graphics graphics) {
        MapMeta specialCity;

        // A selected city of subtype 0 makes the parent region the focus instead of the player's
        // city.
        if (this.selectedCity.subtype == 0) {
            specialCity = this.targetCity;
        } else {
            specialCity = this.playerCity;
        }

        for (int i = 0; i < this.cityList.size(); i++) {
            MapMeta city = (MapMeta) this.cityList.get(i);
            if (city.mapId == this.selectedCity.mapId) {
                if (city.mapId == specialCity.mapId) {
                    this.drawCity(graphics, true, true, city);
                } else {
                    this.drawCity(graphics, true, false, city);
                }
            } else if (city.mapId == specialCity.mapId) {
                this.drawCity(graphics, false, true, city);
            } else {
                this.drawCity(graphics, false, false, city);
            }
        }
    }

    /**
     * Builds the UI button layout with a "view" button and a close button.
     * Sets position and click listeners.
     */
    private void buildLayout() {
        ArrayList items = new ArrayList();
        ImageWidget viewButton = new ImageWidget();
        viewButton.setImages(this.viewImages[0], this.viewImages[1], this.viewImages[0]);
        viewButton.setPosition((640 - viewButton.getWidth2()) / 2, 384 - viewButton.getHeight2());
        viewButton.setClickListener(new MapButtonListener(this, viewButton));
        items.add(viewButton);

        Image closeIcon = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closeFocused = PickCache.getInstance().getImage("/image/dialog/X_2");

        ImageButton closeButton = new ImageButton();
        closeButton.setImages(closeIcon, closeFocused, closeIcon);
        closeButton.setPosition(640 - closeIcon.getWidth(), 0);
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new MapCloseListener(this, closeButton));
        items.add(closeButton);

        this.panel = new ItemContainer(items);
    }

    /**
     * Loads the current map's city data by searching CityData entries
     * for matching area and map type.
     *
     * @return true if city data was successfully loaded
     */
    private boolean loadCityData() {
        boolean success = false;
        MapInfo currentMap = MapView.getInstance().mapInfo;

        int i;
        // The first city whose areaCode equals the current map's reward becomes both the player
        // city and the selected city.
        for (i = 0; i < this.cities.length; i++) {
            if (currentMap.reward == this.cities[i].areaCode) {
                this.playerCity = this.cities[i];
                this.selectedCity = this.playerCity;
                break;
            }
        }

        if (this.playerCity != null) {
            // The player city's mapType names the region city by its mapId; that region's routes
            // and name are drawn. If either lookup fails, the method returns false.
            for (i = 0; i < this.cities.length; i++) {
                if (this.playerCity.mapType == this.cities[i].mapId) {
                    this.targetCity = this.cities[i];
                    this.parentCity = this.targetCity;
                    break;
                }
            }

            if (this.targetCity != null) {
                // Builds the subtitle from the region's baseLevel; for example, baseLevel 30 gives
                // （30级副本）.
                StringBuffer titleBuf = new StringBuffer("（");
                titleBuf.append(this.targetCity.baseLevel).append("级");
                this.title = titleBuf.append("副本）").toString();
                success = true;
            }
        }

        return success;
    }

    /**
     * Builds the list of cities that belong to the same map type as the selected city.
     */
    private void buildCityList() {
        this.cityList = new ObjectList();

        // Only cities of the selected city's mapType are listed, so cities of other regions are
        // not drawn.
        for (int i = 0; i < this.cities.length; i++) {
            MapMeta city = this.cities[i];
            if (city.mapType == this.selectedCity.mapType) {
                this.cityList.add(city);
            }
        }
    }

    /**
     * Hides the screen and disables the main task.
     */
    @Override
    public void hide() {
        // The main task is disabled on hide and enabled on show, so it runs only while this screen
        // is up.
        MainTask.getInstance().setEnabled(false);
        super.hide();
    }

    /**
     * Draws the world map screen with background, header title, subtitle,
     * routes, cities, and navigation panel.
     *
     * @param graphics the graphics context to draw on
     */
    @Override
    public void draw(Graphics graphics) {
        // Exceptions are logged instead of thrown, so one bad city or route record cannot break
        // the frame.
        try {
            if (!this.unavailable) {
                // A header band fontHeight + 4 tall holds the region name at y 2. The level
                // subtitle starts just below the band.
                UiHelper.drawBarWithColor(graphics, 0, 0, 640, 384, 128);
                UiHelper.fillColorRect(graphics, 0, 0, 640, ScreenMetrics.fontHeight + 4, 0);
                graphics.setColor(16777215);
                graphics.drawString(this.parentCity.mapName, (640 - ScreenMetrics.font.stringWidth(this.parentCity.mapName)) / 2, 2, 20);
                graphics.drawString(this.title, (640 - ScreenMetrics.font.stringWidth(this.title)) / 2, ScreenMetrics.fontHeight + 4, 20);
                this.drawRoutes(graphics, this.parentCity);
                this.drawCities(graphics);
                this.panel.paint(graphics);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Shows the screen and enables the main task.
     * If the map is unavailable, shows the error tip and hides again.
     */
    @Override
    public void show() {
        // The task is enabled first, so the hide() that follows for an unavailable map disables it
        // again.
        MainTask.getInstance().setEnabled(true);

        if (this.unavailable) {
            this.errorTip.show();
            this.hide();
        } else {
            super.show();
        }
    }

    /**
     * Handles key presses. Key 22 hides the screen, key 16 hides it and opens
     * WorldMapScreen2; when closeOnKey is set, keys matching flag 5 also hide it.
     *
     * @param key the key code pressed
     */
    public void handleKey(int key) {
        // Key 16 swaps this screen for WorldMapScreen2. The view button sends the same key.
        if (key == 22) {
            this.hide();
        } else if (key == 16) {
            this.hide();
            (new WorldMapScreen2(true)).show();
        } else if (this.closeOnKey && GameConfig.matchesFlag(key, (byte) 5)) {
            this.hide();
        }
    }

    /**
     * Dispatches arrow key events to the navigation panel.
     *
     * @param action the arrow action/direction event to dispatch
     */
    @Override
    public void onCommand(ActionState action) {
        // Every command is handed to the panel as an arrow event, so action must be an Arrow.
        this.panel.handleArrow((Arrow) action);
    }
}
