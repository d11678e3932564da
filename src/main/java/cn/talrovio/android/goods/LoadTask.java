package cn.talrovio.android.goods;

import android.os.AsyncTask;

import java.util.Map;

final class LoadTask extends AsyncTask {
    final ImageLoader2 loader;

    LoadTask(ImageLoader2 caller) {
        loader = caller;
    }

    // Taken on the main thread as execute starts the task, so loadNext sees the slot at once.
    @Override
    protected final void onPreExecute() {
        loader.runningTasks += 1;
    }

    /**
     * objects holds exactly one request map, which is passed through to onPostExecute.
     */
    @Override
    protected final Object doInBackground(Object[] objects) {
        Map data = ((Map[]) objects)[0];
        ImageLoader2.loadDrawable(loader, data);
        return data;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Map data = (Map) obj;
        // The slot is freed before showDrawable, which may re-queue through loadImageAsync and
        // loadNext.
        loader.runningTasks -= 1;
        ImageLoader2.showDrawable(loader, data);
        loader.loadNext();
    }
}
