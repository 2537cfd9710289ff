/*
 * Follows a route from one city toward a target on the detail screen. When activated, it scans the
 * screen's cities for those whose mapType equals this city's mapId and looks up each one's
 * neighbour in the route's direction. It stops at the first candidate whose neighbour's mapType
 * matches the target's mapId. That candidate becomes selectedCity, this city becomes focusCity,
 * and the screen refreshes its views, city list and buttons in that order.
 */
package com.app.ui.worldmap;

import com.app.f.map.MapMeta;
import com.app.f.map.TileRecord;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class CityRouteListener implements ArrowListener {

    private final MapMeta city;
    private final ImageButton dialog;
    private final MapMeta target;
    private final TileRecord route;
    final WorldMapScreen2 detail;

    CityRouteListener(WorldMapScreen2 detail, ImageButton dialog, MapMeta city, TileRecord route, MapMeta target) {
        this.detail = detail;
        this.dialog = dialog;
        this.city = city;
        this.route = route;
        this.target = target;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        // Stays false; it is returned only for arrows that do not activate the button.
        boolean handled = false;
        if (this.dialog.canActivate(arrow)) {
            for(int i = 0; i < this.detail.cities.length; ++i) {
                try {
                    if (i == 15) {
                        System.out.println();
                    }
                    MapMeta candidate = this.detail.cities[i];
                    if (candidate.mapType == this.city.mapId) {
                        if (candidate.mapName.indexOf("北部") >= 0) {
                            System.out.println();
                        }
                        // neighbour of the candidate in the direction of the route
                        MapMeta neighbour = null;
                        // route.flag picks which candidate field holds the neighbour id: 1 maxY, 2
                        // minY, 3 maxX, 4 minX. Any other flag leaves neighbour null, so the
                        // candidate is skipped.
                        if (this.route.flag == 1) {
                            neighbour = this.detail.findCityById(candidate.maxY);
                        } else if (this.route.flag == 2) {
                            neighbour = this.detail.findCityById(candidate.minY);
                        } else if (this.route.flag == 3) {
                            neighbour = this.detail.findCityById(candidate.maxX);
                        } else if (this.route.flag == 4) {
                            neighbour = this.detail.findCityById(candidate.minX);
                        }

                        if (neighbour != null && neighbour.mapType == this.target.mapId) {
                            this.detail.selectedCity = candidate;
                            this.detail.focusCity = this.city;
                            this.detail.updateViews(false);
                            this.detail.rebuildCityList();
                            this.detail.buildButtons();
                            return true;
                        }
                    }
                }catch (Exception ex){
                    // An exception for one index, such as a null entry in cities, is printed, and
                    // the scan moves on to the next index.
                    ex.printStackTrace();
                }

            }

            // An activated click returns true even when no candidate matched and nothing changed.
            return true;
        } else {
            return handled;
        }
    }
}
