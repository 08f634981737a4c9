/*
 * Part of the backend stand-in: what an administrator would enter for the home screen, the campus
 * activities (data/activities.json, paged) and today's weather by city (data/weather.json).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

public class HomeApi {

    static void register(Backend b) {
        b.routes.put("/api/activity/list.do", c -> Backend.answer(true, "",
                Backend.page(new Gson().fromJson(b.data("activities.json"), List.class), c, "pageNumber", "pageSize")));
        b.routes.put("/api/weather/cityWeather.do", c -> {
            JsonElement weather = b.data("weather.json").getAsJsonObject().get(c.param("cityName"));
            return weather == null ? Backend.answer(false, "没有该城市的天气", "") : Backend.answer(true, "", weather.getAsString());
        });
    }
}
