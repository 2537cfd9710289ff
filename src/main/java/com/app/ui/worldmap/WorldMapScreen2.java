/*
 * Shows a two-level world map: an overview, used while selectedCity.subtype is 0, with markers
 * drawn over a scrolled map image, and a detail view of one region (focusCity) with city nodes,
 * routes to other regions and tap targets. The constructor loads the images, finds the player's
 * city and its parent through initPlayerCity, and then builds the button panel. updateViews,
 * refreshVisibleCities and rebuildCityList keep scrollX, scrollY and visibleCities in step with
 * focusCity and selectedCity, and both draw and buildButtons read that shared state. Key presses
 * move selectedCity between linked neighbours, and taps and dialog results arrive in onArrowEvent,
 * which sends select, place or save requests whose replies come back through notify.
 */
package com.app.ui.worldmap;

import com.app.f.map.CityData;
import com.app.f.map.MapInfo;
import com.app.f.map.MapMeta;
import com.app.f.map.TileRecord;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MapView;
import com.app.camp.ui.PopupMenu;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.net.GameMessageHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.ui.bag.BagPanel;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMapScreen2 extends BaseScreen implements Listener, Overlay, ArrowListener {
    /**
     * Public flag that the constructor sets to false; nothing else in this class reads or writes
     * it.
     */
    public boolean tapEnabled;
    /**
     * Holds every tap target built by buildButtons; it gets arrow commands through onCommand and
     * is painted last in draw, so its buttons sit on top.
     */
    private ItemContainer menuPanel;
    /**
     * Area for the title banner, used by drawInfoPanel; the constructor creates it only when the
     * map image is shorter than the view height.
     */
    private ShortBox viewRect;
    private TextDialog messageDialog;
    private DoubleListDialog listDialog;
    /**
     * The region that contains the player's city, found by initPlayerCity; in the overview its
     * marker gets the extra highlight frame.
     */
    private MapMeta homeCity;
    /**
     * The city whose areaCode matches the current map info; a subtype 3 entry is replaced by its
     * parent, and in the detail view this city gets the bobbing pick icon.
     */
    private MapMeta playerCity;
    private BagPanel overlayView;
    MapMeta[] cities;
    /**
     * The cities that the current mode draws and makes tappable: in the overview only those inside
     * the scrolled window, in the detail view every city of the selected region.
     */
    private ObjectList visibleCities;
    /**
     * The city under the cursor; its subtype picks the mode, with 0 for the overview and any other
     * value for the region detail view.
     */
    MapMeta selectedCity;
    /**
     * Left edge of the 640-pixel-wide view in map pixels; it goes negative when the map is
     * narrower, so that subtracting it centres the image.
     */
    private int scrollX;
    private int scrollY;
    private Image arrowImage;
    private final String tapHint = "\u70b9\u51fb\u533a\u57df\u53ef\u4f20\u9001";
    private Image pickImage;
    private Image bossImage;
    private Font labelFont;
    private final String continentName = "\u827e\u5fb7\u62c9\u65af\u5927\u9646";
    private Image cityImage;
    private Image pointImage;
    private Image mapImage;
    private Image[] campImages;
    private Image[] watchImages;
    /**
     * Set when no player city or home region can be found; draw then paints nothing, and show
     * displays the error dialog and hides the screen at once.
     */
    private boolean mapDisabled;
    private Image mapTitleImage;
    /**
     * Only ever assigned 0 here, so the usable view height 384 - bottomBarHeight is 384
     * throughout.
     */
    private int bottomBarHeight = 0;
    private int mapWidth;
    private int mapHeight;
    PopupMenu progressBar;
    int[] cityIds;
    /**
     * The region that the view is centred on and whose routes are drawn in the detail view; it
     * follows selectedCity, as set by moveSelection and handleKey.
     */
    MapMeta focusCity;

    public WorldMapScreen2(boolean selectDefault) {
        this.scrollX = 0;
        this.scrollY = 0;
        this.labelFont = FontCache.getFont(16);
        this.cities = CityData.getInstance().entries;
        this.cityIds = new int[]{544};
        this.tapEnabled = false;
        // CityData is parsed lazily: if no entries exist yet, parse() fills them before any lookup
        // below runs.
        if(this.cities == null) {
            CityData.getInstance().parse();
            this.cities = CityData.getInstance().entries;
        }
        this.cityImage = ResourceLoader.getInstance().loadImage("/image/world/city.png");
        this.pointImage = ResourceLoader.getInstance().loadImage("/image/world/mappoint.png");
        this.mapImage = ResourceLoader.getInstance().loadImage("/image/world/map.png");
        this.campImages = new Image[]{PickCache.getInstance().getImage("/newui/camp1_s.png"), PickCache.getInstance().getImage("/newui/camp2_s.png")};
        this.arrowImage = ResourceLoader.getInstance().loadImage("/image/world/jiantou.png");
        this.bossImage = ResourceLoader.getInstance().loadImage("/image/world/boss.png");
        this.pickImage = PickCache.getInstance().getImage("/newui/pick.png");
        this.watchImages = new Image[]{ResourceLoader.getInstance().loadImage("/image/world/watch.png"), ResourceLoader.getInstance().loadImage("/image/world/watch_1.png")};
        this.mapTitleImage = ResourceLoader.getInstance().loadImage("/image/world/map_t.png");
        // The map size is cached once, because updateViews, draw and refreshVisibleCities all
        // compare it against the 640 by 384 view.
        this.mapWidth = this.mapImage.getWidth();
        this.mapHeight = this.mapImage.getHeight();
        this.cities = CityData.getInstance().entries;
        // initPlayerCity must run before selectDefaultCity and buildButtons, because it sets
        // selectedCity, focusCity and visibleCities, which both of them read.
        if(!initPlayerCity()) {
            this.mapDisabled = true;
            this.messageDialog = new TextDialog("\u8fd9\u4e2a\u533a\u57df\u65e0\u6cd5\u67e5\u770b\u5730\u56fe\u3002", -1, null, -1);
        } else {
            if(selectDefault) {
                selectDefaultCity();
            }

            buildButtons();
            // With bottomBarHeight at 0 the test is mapHeight < 384, so viewRect exists only for a
            // short map; its x is 320 minus the title width and its width is twice that, which
            // centres a two-copy banner.
            if(this.mapHeight < 384 - this.bottomBarHeight) {
                this.viewRect = new ShortBox(320 - this.mapTitleImage.getWidth(), (384 - this.mapImage.getHeight()) / 2 - this.mapTitleImage.getHeight(), this.mapTitleImage.getWidth() * 2, this.mapTitleImage.getHeight());
            }
        }

    }

    /**
     * The dialog is kept in messageDialog with this screen as its listener, so the button's flag
     * comes back to onArrowEvent (103 starts a save, -1 just closes).
     */
    private void showMessage(String text, int code, int flags) {
        this.messageDialog = new TextDialog(text, code, this, flags);
        this.messageDialog.show();
    }

    /**
     * Each exit of the city is a polyline given by the parallel arrays xs and ys, drawn in map
     * coordinates without any scroll offset. A segment runs from the previous point to each later
     * point, so an exit with a single point draws nothing and gets no label. When the final point
     * has a non-zero flag, the route ends in an arrow and the destination's name, looked up as
     * cities[id - 2], which assumes that id k sits at index k - 2.
     */
    private void drawRoutes(Graphics g, MapMeta city) {
        for(int k2 = 0; k2 < city.exits.length; ++k2) {
            TileRecord mapMetaPoint2 = city.exits[k2];
            short[] lastPoint = null;

            for(int k = 0; k < mapMetaPoint2.xs.length; ++k) {
                if(lastPoint == null) {
                    lastPoint = new short[]{mapMetaPoint2.xs[k], mapMetaPoint2.ys[k]};
                } else {
                    // Each route segment is drawn three pixels wide.
                    g.setColor(0xc3880a);
                    g.drawLine(lastPoint[0], lastPoint[1], mapMetaPoint2.xs[k], mapMetaPoint2.ys[k]);
                    // Equal x means a vertical segment, so it is widened sideways by drawing
                    // copies at x ± 1; any other segment is widened with copies at y ± 1.
                    if(lastPoint[0] == mapMetaPoint2.xs[k]) {
                        g.drawLine(lastPoint[0] + 1, lastPoint[1], mapMetaPoint2.xs[k] + 1, mapMetaPoint2.ys[k]);
                        g.drawLine(lastPoint[0] - 1, lastPoint[1], mapMetaPoint2.xs[k] - 1, mapMetaPoint2.ys[k]);
                    } else {
                        g.drawLine(lastPoint[0], lastPoint[1] + 1, mapMetaPoint2.xs[k], mapMetaPoint2.ys[k] + 1);
                        g.drawLine(lastPoint[0], lastPoint[1] - 1, mapMetaPoint2.xs[k], mapMetaPoint2.ys[k] - 1);
                    }

                    // The same two-element array is reused as the start of the next segment
                    // instead of allocating a new one for each point.
                    lastPoint[0] = mapMetaPoint2.xs[k];
                    lastPoint[1] = mapMetaPoint2.ys[k];
                    if(k == mapMetaPoint2.xs.length - 1 && mapMetaPoint2.flag != 0) {
                        g.setColor(0xff00);
                        String xy = this.cities[mapMetaPoint2.id - 2].mapName;
                        // Flag 1 puts the arrow to the right of the end point and writes the name
                        // vertically, one character per line; flag 2 mirrors this to the left, and
                        // flags 3 and 4 write the name horizontally above or below the arrow.
                        if(mapMetaPoint2.flag == 1) {
                            UiHelper.drawImageRegion(g, this.arrowImage, mapMetaPoint2.xs[k], mapMetaPoint2.ys[k] - this.arrowImage.getWidth() / 2, 20, 6);
                            // Starting at half the column height above the point centres the
                            // vertical name; for example, 3 characters with a fontHeight of 20
                            // start 30 pixels above ys[k].
                            int lineY = mapMetaPoint2.ys[k] - ScreenMetrics.fontHeight * xy.length() / 2;

                            for(int i = 0; i < xy.length(); ++i) {
                                g.drawString(String.valueOf(xy.charAt(i)), mapMetaPoint2.xs[k] + this.arrowImage.getHeight(), lineY, 20);
                                lineY += ScreenMetrics.fontHeight;
                            }
                        } else if(mapMetaPoint2.flag == 2) {
                            UiHelper.drawImageRegion(g, this.arrowImage, mapMetaPoint2.xs[k] - this.arrowImage.getHeight(), mapMetaPoint2.ys[k] - this.arrowImage.getWidth() / 2, 20, 5);
                            int lineY = mapMetaPoint2.ys[k] - ScreenMetrics.fontHeight * xy.length() / 2;

                            for(int i = 0; i < xy.length(); ++i) {
                                // The column is moved left by the width of one fixed character, so
                                // that single-character lines end near the arrow.
                                g.drawString(String.valueOf(xy.charAt(i)), mapMetaPoint2.xs[k] - this.arrowImage.getHeight() - ScreenMetrics.font.stringWidth("\u64cd"), lineY, 20);
                                lineY += ScreenMetrics.fontHeight;
                            }
                        } else if(mapMetaPoint2.flag == 3) {
                            UiHelper.drawImageRegion(g, this.arrowImage, mapMetaPoint2.xs[k] - this.arrowImage.getWidth() / 2, mapMetaPoint2.ys[k] - this.arrowImage.getHeight(), 20, 3);
                            g.drawString(xy, mapMetaPoint2.xs[k] - ScreenMetrics.font.stringWidth(xy) / 2, mapMetaPoint2.ys[k] - this.arrowImage.getHeight() - ScreenMetrics.fontHeight, 20);
                        } else if(mapMetaPoint2.flag == 4) {
                            UiHelper.drawImageRegion(g, this.arrowImage, mapMetaPoint2.xs[k] - this.arrowImage.getWidth() / 2, mapMetaPoint2.ys[k], 20, 0);
                            g.drawString(xy, mapMetaPoint2.xs[k] - ScreenMetrics.font.stringWidth(xy) / 2, mapMetaPoint2.ys[k] + this.arrowImage.getHeight(), 20);
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws one city in the detail view at its absolute map offset. The city image is a vertical
     * strip of three equal rows, and row subtype - 1 is used, so subtype 1 takes the top row.
     * isFaction is accepted but not read here; the pick icon is decided by comparing with
     * playerCity instead.
     */
    private void drawCityNode(Graphics g, boolean isSelected, boolean isFaction, MapMeta city) {
        int y1 = this.cityImage.getHeight() / 3;
        g.drawRegion(this.cityImage, 0, (city.subtype - 1) * y1, this.cityImage.getWidth(), this.cityImage.getHeight() / 3, 0, (int)city.offsetX, (int)city.offsetY, 20);
        if(isSelected) {
            // Two nested one-pixel outlines, one pixel apart, give a two-pixel green frame around
            // the selected node.
            UiHelper.drawRectOutline(g, city.offsetX - 1, city.offsetY - 1, this.cityImage.getWidth() + 1, this.cityImage.getHeight() / 3 + 1, 0xff00);
            UiHelper.drawRectOutline(g, city.offsetX, city.offsetY, this.cityImage.getWidth() - 1, this.cityImage.getHeight() / 3 - 1, 0xff00);
        }

        // A faction index 1 or 2 selects campImages[0] or campImages[1] centred on the node; the
        // boss icon is drawn only when there is no faction.
        if(city.faction != 0) {
            g.drawImage(this.campImages[city.faction - 1], city.offsetX + (this.cityImage.getWidth() - this.campImages[city.faction - 1].getWidth()) / 2, city.offsetY + (this.cityImage.getHeight() / 3 - this.campImages[city.faction - 1].getHeight()) / 2, 20);
        } else if(city.boss) {
            g.drawImage(this.bossImage, city.offsetX + (this.cityImage.getWidth() - this.bossImage.getWidth()) / 2, city.offsetY + (this.cityImage.getHeight() / 3 - this.bossImage.getHeight()) / 2, 20);
        }

        g.setColor(0xffffff);
        Font font = FontCache.getFont(14);
        g.setFont(font);
        // level chooses where the label goes: 1 to the right, 2 to the left, 3 above and 4 below,
        // each 3 pixels from the node; other values draw no label.
        if(city.level == 1) {
            g.drawString(city.mapName, city.offsetX + this.cityImage.getWidth() + 3, city.offsetY + (this.cityImage.getHeight() / 3 - font.getHeight()) / 2, 20);
        } else if(city.level == 4) {
            g.drawString(city.mapName, city.offsetX + (this.cityImage.getWidth() - font.stringWidth(city.mapName)) / 2, city.offsetY + this.cityImage.getHeight() / 3 + 3, 20);
        } else if(city.level == 2) {
            g.drawString(city.mapName, city.offsetX - 3 - font.stringWidth(city.mapName), city.offsetY + (this.cityImage.getHeight() / 3 - font.getHeight()) / 2, 20);
        } else if(city.level == 3) {
            g.drawString(city.mapName, city.offsetX + (this.cityImage.getWidth() - font.stringWidth(city.mapName)) / 2, city.offsetY - 3 - font.getHeight(), 20);
        }

        // The shared screen font is restored so that the 14-point label font does not leak into
        // later drawing.
        g.setFont(ScreenMetrics.font);
        if(this.playerCity.mapId == city.mapId) {
            // The pick icon bobs up 2 pixels during ticks 0 to 3 of every 8-tick cycle and sits
            // still during ticks 4 to 7.
            int offsetY = PlayTimer.getInstance().getTickCount() % 8 < 4?2:0;
            g.drawImage(this.pickImage, city.offsetX + (this.cityImage.getWidth() - this.pickImage.getWidth()) / 2, city.offsetY + this.cityImage.getHeight() / 6 - this.pickImage.getHeight() - offsetY, 20);
        }

    }

    // Center the viewport on the focused city, clamped to the map edges.
    void updateViews(boolean refresh) {
        // Example with a 1000-pixel map: an offsetX of 200 gives 0, 800 (more than 680) gives 360,
        // and 500 gives 180. A 500-pixel map gives -70, which centres it.
        if(this.mapWidth >= 640) {
            if(this.focusCity.offsetX < 320) {
                this.scrollX = 0;
            } else if(this.focusCity.offsetX > this.mapWidth - 320) {
                this.scrollX = this.mapWidth - 640;
            } else {
                this.scrollX = this.focusCity.offsetX - 320;
            }
        } else {
            this.scrollX = (this.mapWidth - 640) / 2;
        }

        // The vertical case uses 192 as the half height, but the upper clamp uses mapHeight minus
        // half of (384 - bottomBarHeight); with the bar at 0 both halves are 192.
        if(this.mapHeight >= 384 - this.bottomBarHeight) {
            if(this.focusCity.offsetY < 192) {
                this.scrollY = 0;
            } else if(this.focusCity.offsetY > this.mapHeight - (384 - this.bottomBarHeight) / 2) {
                this.scrollY = this.mapHeight - (384 - this.bottomBarHeight);
            } else {
                this.scrollY = this.focusCity.offsetY - 192;
            }
        } else {
            this.scrollY = (this.mapHeight - (384 - this.bottomBarHeight)) / 2;
        }

        // Only the overview needs refresh, because refreshVisibleCities filters by the scrolled
        // window; moveSelection passes false and then calls rebuildCityList for the detail view.
        if(refresh) {
            this.refreshVisibleCities();
        }

    }

    /**
     * Linear search by mapId; returns null when no entry matches, and callers check for that.
     */
    MapMeta findCityById(int cityId) {
        for(int i = 0; i < this.cities.length; ++i) {
            if(this.cities[i].mapId == cityId) {
                return this.cities[i];
            }
        }

        return null;
    }

    /**
     * In the overview the reference city is homeCity, and in the detail view it is playerCity;
     * each visible city is then drawn with its selected flag and its match-with-reference flag.
     */
    private void drawCityNodes(Graphics g) {
        Object city;
        if(this.selectedCity.subtype == 0) {
            city = this.homeCity;
        } else {
            city = this.playerCity;
        }

        for(int i = 0; i < this.visibleCities.size(); ++i) {
            MapMeta mapMeta = (MapMeta)this.visibleCities.get(i);
            if(mapMeta.mapId == this.selectedCity.mapId) {
                if(mapMeta.mapId == ((MapMeta)city).mapId) {
                    this.drawCityNode(g, true, true, mapMeta);
                } else {
                    this.drawCityNode(g, true, false, mapMeta);
                }
            } else if(mapMeta.mapId == ((MapMeta)city).mapId) {
                this.drawCityNode(g, false, true, mapMeta);
            } else {
                this.drawCityNode(g, false, false, mapMeta);
            }
        }

    }

    /**
     * pointImage is a strip of nine equal frames, and subtype s uses frame 2s as its bright state
     * and 2s+1 as its dim state, with frame 8 as an overlay for the reference city. For example,
     * subtype 1 uses frames 2 and 3. A selected marker blinks, showing the bright frame and
     * overlay for 6 of every 12 ticks and the dim frame otherwise, without the overlay. Positions
     * subtract the scroll so they land on the view.
     */
    private void drawMarker(Graphics g, boolean isSelected, boolean isFaction, MapMeta city) {
        if(isSelected) {
            if(PlayTimer.getInstance().getTickCount() % 12 < 6) {
                g.drawRegion(this.pointImage, this.pointImage.getWidth() / 9 * city.subtype * 2, 0, this.pointImage.getWidth() / 9, this.pointImage.getHeight(), 0, city.offsetX - this.scrollX, city.offsetY - this.scrollY, 20);
                if(isFaction) {
                    g.drawRegion(this.pointImage, this.pointImage.getWidth() / 9 * 8, 0, this.pointImage.getWidth() / 9, this.pointImage.getHeight(), 0, city.offsetX - this.scrollX, city.offsetY - this.scrollY, 20);
                }
            } else {
                g.drawRegion(this.pointImage, this.pointImage.getWidth() / 9 * (city.subtype * 2 + 1), 0, this.pointImage.getWidth() / 9, this.pointImage.getHeight(), 0, city.offsetX - this.scrollX, city.offsetY - this.scrollY, 20);
            }
        } else {
            g.drawRegion(this.pointImage, this.pointImage.getWidth() / 9 * (city.subtype * 2 + 1), 0, this.pointImage.getWidth() / 9, this.pointImage.getHeight(), 0, city.offsetX - this.scrollX, city.offsetY - this.scrollY, 20);
            if(isFaction) {
                g.drawRegion(this.pointImage, this.pointImage.getWidth() / 9 * 8, 0, this.pointImage.getWidth() / 9, this.pointImage.getHeight(), 0, city.offsetX - this.scrollX, city.offsetY - this.scrollY, 20);
            }
        }

    }

    // Moves the selection to the neighbour linked in the given direction (0 to 3).
    private void moveSelection(int direction) {
        // minY, maxY, minX and maxX hold neighbour ids, not coordinates; 0 means there is no
        // neighbour that way, as does any direction outside 0 to 3.
        short targetId;
        if(direction == 1) {
            targetId = this.selectedCity.maxY;
        } else if(direction == 3) {
            targetId = this.selectedCity.maxX;
        } else if(direction == 0) {
            targetId = this.selectedCity.minY;
        } else if(direction == 2) {
            targetId = this.selectedCity.minX;
        } else {
            targetId = 0;
        }

        if(targetId != 0) {
            MapMeta target = this.findCityById(targetId);
            if(target != null) {
                this.selectedCity = target;
                // An overview target re-centres the view on itself. A detail target from another
                // region switches focusCity to that region (matched by mapType) and rebuilds the
                // list. A target in the same region changes only the selection.
                if(this.selectedCity.subtype == 0) {
                    this.focusCity = target;
                    this.updateViews(true);
                } else if(this.selectedCity.mapType != this.focusCity.mapId) {
                    for(int i = 0; i < this.cities.length; ++i) {
                        if(this.cities[i].mapId == this.selectedCity.mapType) {
                            this.focusCity = this.cities[i];
                            break;
                        }
                    }

                    this.updateViews(false);
                    this.rebuildCityList();
                }
            }
        }
    }

    /**
     * The title banner is drawn as the image plus a second copy from drawImageRegion placed
     * directly to its right, filling viewRect.
     */
    private void drawInfoPanel(Graphics g) {
        g.drawImage(this.mapTitleImage, this.viewRect.getX(), this.viewRect.getY(), 20);
        UiHelper.drawImageRegion(g, this.mapTitleImage, this.mapTitleImage.getWidth() + this.viewRect.getX(), this.viewRect.getY(), 20, 2);
        g.setColor(0xffffff);
        if(this.selectedCity.subtype == 0) {
            // The name normally sits just below the marker, but if that would fall within
            // fontHeight + 10 of the bottom of the view, it moves to one line above the marker.
            int textY = (int)this.selectedCity.offsetY - this.scrollY + this.pointImage.getHeight();
            if(textY > 384 - this.bottomBarHeight - ScreenMetrics.fontHeight - 10) {
                textY = (int)this.selectedCity.offsetY - this.scrollY - ScreenMetrics.fontHeight;
            }

            // pointImage.getWidth() / 18 is half of one of the nine frames, so the name is centred
            // on the marker's frame.
            g.drawString(this.selectedCity.mapName, (int)this.selectedCity.offsetX - this.scrollX + this.pointImage.getWidth() / 18 - ScreenMetrics.font.stringWidth(this.selectedCity.mapName) / 2, textY, 20);
            g.setFont(this.labelFont);
            // The literal here is the same as the continentName field. Anchor 36 (BOTTOM | LEFT)
            // puts its baseline on the bottom edge of viewRect.
            UiHelper.drawOutlinedTextFull(g, "\u827e\u5fb7\u62c9\u65af\u5927\u9646", false, (640 - this.labelFont.stringWidth("\u827e\u5fb7\u62c9\u65af\u5927\u9646")) / 2, this.viewRect.getY() + this.viewRect.getHeight() - 1, 0xffffff, 0, 36);
            g.setFont(ScreenMetrics.font);
        } else {
            g.setFont(this.labelFont);
            // In the detail view a bar from drawBarWithColor covers the whole 640 by 384 area
            // before the title "region-label" is drawn over it.
            UiHelper.drawBarWithColor(g, 0, 0, 640, 384, 128);
            g.setColor(0xffffff);
            String title = String.valueOf(this.focusCity.mapName) + "-" + this.selectedCity.label;
            g.drawString(title, (640 - this.labelFont.stringWidth(title)) / 2, this.viewRect.getY() + this.viewRect.getHeight() - 1, 36);
            g.setFont(ScreenMetrics.font);
        }

    }

    /**
     * Works only when focusCity is open; otherwise it shows a message dialog and changes nothing.
     * Among cities whose mapType equals selectedCity's mapId, the player's own city wins at once.
     * Failing that, the last subtype 2 city found is chosen, then subtype 4, then subtype 1. If
     * none match, the selection stays as it is.
     */
    private void selectDefaultCity() {
        MapMeta chosen = null;
        MapMeta subtypeOneCity = null;
        MapMeta subtypeFourCity = null;
        MapMeta subtypeTwoCity = null;
        MapMeta currentCity = null;
        if(this.focusCity.open) {
            for(int i = 0; i < this.cities.length; ++i) {
                if(this.cities[i].mapType == this.selectedCity.mapId) {
                    if(this.playerCity.mapId == this.cities[i].mapId) {
                        currentCity = this.cities[i];
                        break;
                    }

                    if(this.cities[i].subtype == 2) {
                        subtypeTwoCity = this.cities[i];
                    } else if(this.cities[i].subtype == 4) {
                        subtypeFourCity = this.cities[i];
                    } else if(this.cities[i].subtype == 1) {
                        subtypeOneCity = this.cities[i];
                    }
                }
            }

            if(currentCity != null) {
                chosen = currentCity;
            } else if(subtypeTwoCity != null) {
                chosen = subtypeTwoCity;
            } else if(subtypeFourCity != null) {
                chosen = subtypeFourCity;
            } else {
                chosen = subtypeOneCity;
            }

            if(chosen != null) {
                this.selectedCity = chosen;
                this.rebuildCityList();
            }
        } else {
            (new TextDialog("\u5730\u56fe\u6682\u672a\u5f00\u653e", -1, null, -1)).show();
        }
    }

    /**
     * Follows the same reference-city choice as drawCityNodes, but draws the overview markers
     * through drawMarker.
     */
    private void drawMarkers(Graphics g) {
        Object city;
        if(this.selectedCity.subtype == 0) {
            city = this.homeCity;
        } else {
            city = this.playerCity;
        }

        for(int i = 0; i < this.visibleCities.size(); ++i) {
            MapMeta mapMeta = (MapMeta)this.visibleCities.get(i);
            if(mapMeta.mapId == this.selectedCity.mapId) {
                if(mapMeta.mapId == ((MapMeta)city).mapId) {
                    this.drawMarker(g, true, true, mapMeta);
                } else {
                    this.drawMarker(g, true, false, mapMeta);
                }
            } else if(mapMeta.mapId == ((MapMeta)city).mapId) {
                this.drawMarker(g, false, true, mapMeta);
            } else {
                this.drawMarker(g, false, false, mapMeta);
            }
        }

    }

    /**
     * Unlike refreshVisibleCities, this keeps every city with the same mapType as the selection,
     * with no window or zero-offset test, because the detail view shows the whole region.
     */
    final void rebuildCityList() {
        this.visibleCities = new ObjectList();

        for(int i = 0; i < this.cities.length; ++i) {
            MapMeta mapMeta = this.cities[i];
            if(mapMeta.mapType == this.selectedCity.mapType) {
                this.visibleCities.add(mapMeta);
            }
        }

    }

    /**
     * Buttons are built for the mode that selectedCity is in at the time of the call, from the
     * visibleCities list of that moment; a close button is always added last, and everything goes
     * into a new menuPanel.
     */
    final void buildButtons() {
        Object buttons = new ArrayList();
        Object button;
        int i;

        int x;
        // Detail view: a 60 by 60 hit box is centred on each node's first image row (height / 6 is
        // half of one third), in map coordinates just as the nodes are drawn.
        if(this.selectedCity.subtype != 0) {
            for(i = 0; i < this.visibleCities.size(); ++i) {
                MapMeta mapMeta = (MapMeta)this.visibleCities.get(i);
                button = new ImageButton();
                x = (int)mapMeta.offsetX;
                int y = (int)mapMeta.offsetY;
                ((ImageButton)button).setBounds2(x + this.cityImage.getWidth() / 2 - 30, y + this.cityImage.getHeight() / 6 - 30, 60, 60);
                ((ImageButton)button).setClickListener(new CityMenuListener(this, (ImageButton)button, mapMeta));
                ((ArrayList)buttons).add(button);
            }

            // The watch widget is placed at the right edge of the centred map image, 25 pixels in,
            // with its bottom on the bottom edge of the view; its listener leads back out of the
            // detail view.
            button = new ImageWidget();
            ((ImageWidget)button).setImages(this.watchImages[0], this.watchImages[1], this.watchImages[0]);
            ((ImageWidget)button).setPosition(320 + this.mapImage.getWidth() / 2 - ((ImageWidget)button).getWidth2() - 25, 384 - ((ImageWidget)button).getHeight2());
            ((ImageWidget)button).setClickListener(new DetailBackListener(this, (ImageWidget)button));
            ((ArrayList)buttons).add(button);
            ArrayList routeButtons = this.buildRouteButtons();
            ((ArrayList)buttons).addAll(routeButtons);
        } else {
            // Overview: the 60 by 60 boxes are centred on each marker in view coordinates, so they
            // depend on the scroll at the time this runs; their icon renderer is a NullOverlay.
            for(i = 0; i < this.visibleCities.size(); ++i) {
                MapMeta mapMeta = (MapMeta)this.visibleCities.get(i);
                button = new ImageButton();
                x = mapMeta.offsetX + this.pointImage.getWidth() / 18 - 30 - this.scrollX;
                int y = mapMeta.offsetY + this.pointImage.getHeight() / 2 - 30 - this.scrollY;
                ((ImageButton)button).setBounds2(x, y, 60, 60);
                ((ImageButton)button).setIconRenderer(new NullOverlay(this));
                ((ImageButton)button).setClickListener(new TravelConfirmListener(this, (ImageButton)button, mapMeta));
                ((ArrayList)buttons).add(button);
            }
        }

        // The close button sits centred on the top-right corner of the centred map image, and its
        // hit area is widened by 15 pixels on every side.
        Image close1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image close2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton btnClose = new ImageButton();
        btnClose.setImages(close1, close2, close1);
        btnClose.setPosition(640 - (640 - this.mapImage.getWidth()) / 2 - btnClose.getWidth2() / 2, (384 - this.mapImage.getHeight()) / 2 - btnClose.getHeight2() / 2);
        btnClose.setBounds2(btnClose.getLeft() - 15, btnClose.getTop() - 15, btnClose.getWidth2() + 30, btnClose.getHeight2() + 30);
        btnClose.setClickListener(new CloseDetailListener(this, btnClose));
        ((ArrayList)buttons).add(btnClose);
        this.menuPanel = new ItemContainer((ArrayList)buttons);
    }

    /**
     * Builds one tap target for each route label that drawRoutes shows, using the same exits, the
     * same end point and the same flag-based placement, each box padded by 10 pixels on every
     * side. Unlike drawRoutes, it also makes a target for an exit with a single point, and a flag
     * outside 1 to 4 leaves the bounds unset.
     */
    private ArrayList buildRouteButtons() {
        ArrayList buttons = new ArrayList();
        MapMeta focusCity = this.focusCity;

        for(int i = 0; i < focusCity.exits.length; ++i) {
            TileRecord point = focusCity.exits[i];

            for(int j = 0; j < point.xs.length; ++j) {
                if(j == point.xs.length - 1 && point.flag != 0) {
                    MapMeta destCity = this.cities[point.id - 2];
                    String key = destCity.mapName;
                    ImageButton btn = new ImageButton();
                    if(point.flag == 1) {
                        int y = point.ys[j] - ScreenMetrics.fontHeight * key.length() / 2;
                        // Vertical labels are one character wide, so the box width is the width of
                        // one fixed character plus 20, and its height is one line per character
                        // plus 20.
                        int boundWidth = ScreenMetrics.font.stringWidth("\u64cd") + 20;
                        int height = ScreenMetrics.fontHeight * key.length() + 20;
                        btn.setBounds2(point.xs[j] + this.arrowImage.getHeight() - 10, y - 10, boundWidth, height);
                    } else if(point.flag == 2) {
                        int y = point.ys[j] - ScreenMetrics.fontHeight * key.length() / 2;
                        int wUi = ScreenMetrics.font.stringWidth("\u64cd");
                        int boundWidth = ScreenMetrics.font.stringWidth("\u64cd") + 20;
                        int height = ScreenMetrics.fontHeight * key.length() + 20;
                        btn.setBounds2(point.xs[j] - this.arrowImage.getHeight() - wUi - 10, y - 10, boundWidth, height);
                    } else if(point.flag == 3) {
                        btn.setBounds2(point.xs[j] - ScreenMetrics.font.stringWidth(key) / 2 - 10, point.ys[j] - this.arrowImage.getHeight() - ScreenMetrics.fontHeight - 10, ScreenMetrics.font.stringWidth(key) + 20, ScreenMetrics.fontHeight + 20);
                    } else if(point.flag == 4) {
                        btn.setBounds2(point.xs[j] - ScreenMetrics.font.stringWidth(key) / 2 - 10, point.ys[j] + this.arrowImage.getHeight() - 10, ScreenMetrics.font.stringWidth(key) + 20, ScreenMetrics.fontHeight + 20);
                    }

                    btn.setIconRenderer(new DetailOverlay(this, btn));
                    btn.setClickListener(new CityRouteListener(this, btn, destCity, point, focusCity));
                    buttons.add(btn);
                }
            }
        }

        return buttons;
    }

    /**
     * Returns false when no city matches the current map info's reward value by areaCode, or when
     * no region contains that city; the constructor then disables the map. On success, home,
     * selection and focus all start on the home region, and updateViews(true) fills visibleCities.
     */
    private boolean initPlayerCity() {
        boolean result = false;
        MapInfo item = MapView.getInstance().mapInfo;

        int i;
        for(i = 0; i < this.cities.length; ++i) {
            if(item.reward == this.cities[i].areaCode) {
                this.playerCity = this.cities[i];
                break;
            }
        }

        if(this.playerCity != null) {
            // A subtype 3 match is swapped for the city its mapType points to, so the home region
            // is found from that parent.
            if(this.playerCity.subtype == 3) {
                for(i = 0; i < this.cities.length; ++i) {
                    if(this.playerCity.mapType == this.cities[i].mapId) {
                        this.playerCity = this.cities[i];
                        break;
                    }
                }
            }

            for(i = 0; i < this.cities.length; ++i) {
                if(this.playerCity.mapType == this.cities[i].mapId) {
                    this.homeCity = this.cities[i];
                    this.selectedCity = this.homeCity;
                    this.focusCity = this.homeCity;
                    break;
                }
            }

            if(this.homeCity != null) {
                this.updateViews(true);
                result = true;
            }
        }

        return result;
    }

    /**
     * Keeps cities of the selected region whose offsets are both non-zero and strictly inside the
     * scrolled window. A city exactly on an edge, or one with a zero offset, is left out.
     */
    private void refreshVisibleCities() {
        this.visibleCities = new ObjectList();

        for(int i = 0; i < this.cities.length; ++i) {
            MapMeta mapMeta = this.cities[i];
            if(mapMeta.offsetX != 0 && mapMeta.offsetY != 0 && mapMeta.mapType == this.selectedCity.mapType) {
                if(mapMeta.offsetX > this.scrollX && mapMeta.offsetX < this.scrollX + 640) {
                    if(mapMeta.offsetY > this.scrollY && mapMeta.offsetY < this.scrollY + 384 - this.bottomBarHeight) {
                        this.visibleCities.add(mapMeta);
                    }
                }
            }
        }

    }

    /**
     * Audio is paused and this screen registers as listener before the select request, so the
     * reply reaches notify, which resumes audio.
     */
    private void leaveMap() {
        this.pauseAudio();
        GameMessageHandler.getInstance().setListener(this);
        GameMessageHandler.getInstance().sendSelect((byte)0, this.selectedCity.areaCode);
    }

    /**
     * Only the overview reacts; in the detail view these keys do nothing.
     */
    private void reselectCity() {
        if(this.selectedCity.subtype == 0) {
            this.selectDefaultCity();
        }

    }

    /**
     * Disables MainTask, balancing the enable call in show, before the base class hides the
     * screen.
     */
    @Override
    public void hide() {
        UiHelper.refreshRenderers();
        MainTask.getInstance().setEnabled(false);
        super.hide();
    }

    /**
     * Key 22 closes the screen, and 5 or 21 run reselectCity. Key 16 in the detail view returns to
     * the overview by selecting focusCity again. Any other key, including 16 in the overview, is
     * passed to moveSelection as a direction, and there only 0 to 3 have an effect.
     */
    public void handleKey(int keyCode) {
        if(keyCode == 22) {
            this.hide();
        } else {
            if(keyCode == 16) {
                if(this.selectedCity.subtype != 0) {
                    this.selectedCity = this.focusCity;
                    this.refreshVisibleCities();
                    return;
                }
            } else if(keyCode == 5 || keyCode == 21) {
                this.reselectCity();
                return;
            }

            this.moveSelection(keyCode);
        }
    }

    @Override
    public void notify(int code, Object data) {
        this.resumeAudio();
        String resultText = (String)data;
        byte errorFlag = (byte)code;
        switch((short)(code >> 16)) {
            case 22529:
                if(errorFlag != 0) {
                    new TextDialog(resultText, -1, null, -1).show();
                }
                break;
            case 22553:
                if(errorFlag == 0) {
                    this.showMessage(resultText, 0, 103);
                } else {
                    this.showMessage(resultText, -1, -1);
                }
                break;
            case 22561:
                // An empty reply is replaced by a fixed placeholder text so that the list dialog
                // never shows an empty body.
                if(resultText.equals("")) {
                    resultText = "\u6682\u65e0\u5185\u5bb9";
                }

                // The overview and instance cities get a two-button list; other cities get the
                // first button only. The dialog reports to this screen with id 402.
                if(this.selectedCity.subtype == 0) {
                    this.listDialog = new DoubleListDialog(new String[]{"/c\u8fd4\u56de", "/c\u8fdb\u5165"}, "/c" + this.selectedCity.mapName, resultText, this, 402);
                } else if(this.selectedCity.isInstance) {
                    this.listDialog = new DoubleListDialog(new String[]{"/c\u8fd4\u56de", "/c\u8fdb\u5165"}, "/c" + this.selectedCity.mapName, resultText, this, 402);
                } else {
                    this.listDialog = new DoubleListDialog(new String[]{"/c\u8fd4\u56de"}, "/c" + this.selectedCity.mapName, resultText, this, 402);
                }

                this.listDialog.show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCommand(ActionState command) {
        // The command is cast to Arrow, so this assumes every ActionState passed in is an Arrow.
        this.menuPanel.handleArrow((Arrow)command);
    }

    @Override
    public void draw(Graphics g) {
        if(!this.mapDisabled) {
            UiHelper.clipToScreen(g);
            // The four branches cover whether the map is at least as wide and as tall as the view:
            // a larger dimension is scrolled, and a smaller one is centred by half the difference.
            if(this.mapWidth >= 640) {
                if(this.mapHeight >= 384 - this.bottomBarHeight) {
                    g.drawRegion(this.mapImage, this.scrollX, this.scrollY, 640, 384 - this.bottomBarHeight, 0, 0, 0, 20);
                } else {
                    g.drawRegion(this.mapImage, this.scrollX, 0, 640, this.mapHeight, 0, 0, (384 - this.bottomBarHeight - this.mapHeight) / 2, 20);
                }
            } else if(this.mapHeight >= 384 - this.bottomBarHeight) {
                g.drawRegion(this.mapImage, 0, this.scrollY, this.mapWidth, 384 - this.bottomBarHeight, 0, (640 - this.mapWidth) / 2, 0, 20);
            } else {
                g.drawRegion(this.mapImage, 0, 0, this.mapWidth, this.mapHeight, 0, (640 - this.mapWidth) / 2, (384 - this.bottomBarHeight - this.mapHeight) / 2, 20);
            }

            this.drawInfoPanel(g);
            if(this.selectedCity.subtype != 0) {
                this.drawRoutes(g, this.focusCity);
                this.drawCityNodes(g);
                g.setColor(0xfff3a4);
                // The same literal as the tapHint field, drawn 25 pixels in from the map image's
                // left edge, just below its bottom.
                g.drawString("\u70b9\u51fb\u533a\u57df\u53ef\u4f20\u9001", (640 - this.mapImage.getWidth()) / 2 + 25, (384 - this.mapImage.getHeight()) / 2 + this.mapImage.getHeight(), 20);
            } else {
                this.drawMarkers(g);
            }

            this.menuPanel.paint(g);
        }
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int paramInt) {
        boolean handled = false;
        if(paramInt == 302) {
            this.progressBar.hide();
            this.progressBar = null;
            this.leaveMap();
        } else if(paramInt == 303) {
            this.progressBar.hide();
            this.progressBar = null;
            this.pauseAudio();
            GameMessageHandler.getInstance().setListener(this);
            // As in leaveMap, audio pauses and this screen becomes the listener, so the reply
            // comes back to notify.
            GameMessageHandler.getInstance().sendPlace(this.selectedCity.areaCode, (byte)(this.selectedCity.subtype == 3?1:0));
        } else if(paramInt == 103) {
            this.messageDialog.hide();
            this.messageDialog = null;
            // The save reports back to this screen, which is registered as the SaveQueue listener
            // first.
            SaveQueue.getInstance().setListener(this);
            SaveQueue.getInstance().save((byte)1, this.selectedCity.areaCode, 0);
        } else if(paramInt == -1) {
            this.messageDialog.hide();
            this.messageDialog = null;
        } else if(paramInt == 403) {
            this.listDialog.hide();
            this.listDialog = null;
            this.leaveMap();
        } else if(paramInt == 402) {
            this.listDialog.hide();
            this.listDialog = null;
        }

        return handled;
    }

    @Override
    public boolean drawOverlay(Graphics g, int layer) {
        this.overlayView.paint(g);
        return false;
    }

    @Override
    public void show() {
        MainTask.getInstance().setEnabled(true);
        if(this.mapDisabled) {
            this.messageDialog.show();
            this.hide();
        } else {
            super.show();
            UiHelper.resetCaches();
            GuideController.getInstance().runStep((byte)51, this);
        }

    }
}
