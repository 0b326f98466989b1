/*
 * Background thread that downloads the recommended-game list as UTF-8 text, parses it with
 * Utils.parseAppList and assigns the result to the activity's updateItems field.
 */
package unnamed;

import com.m4399.news.kuaida.ui.MainActivity;

import java.util.Date;
import java.util.List;

public class GameListFetchThread extends Thread {

	final MainActivity activity;

	public GameListFetchThread(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// The current time in milliseconds is added as a query parameter, so every request URL
		// differs.
		List<GameItem> items = Utils
				.parseAppList(UpdateChecker
						.fetchText(
								"http://news.portal.example/sjyx/single_bibeibaodiang_api.html?t="
										+ (new Date()).getTime(), "utf-8"));
		activity.updateItems = items;
	}
}
