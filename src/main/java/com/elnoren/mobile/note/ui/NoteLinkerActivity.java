/*
 * Lets the user enter a link, fetches the page on a background executor, and pulls out the title,
 * first paragraph text and first image URL with regular expressions. It returns them to the caller
 * on the UI thread. The result is always RESULT_OK, carrying whatever was found before any
 * failure.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.TaskExecutors;
import com.fanzhou.util.HttpHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a link, reads the page's title, first paragraph text and first image, and returns them as
 * "title", "text", "img" with the link as "linker_url". Parts the page lacks stay unset.
 */
public class NoteLinkerActivity extends Activity {
    /**
     * Non-greedy with DOTALL, so it takes the text of the first title element even if it spans
     * lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches only the first paragraph; any tags inside it are stripped later by find.
     */
    private static final Pattern TEXT = Pattern.compile("<p[^>]*>(.*?)</p>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Takes the src value of the first img tag that has one, up to the closing quote.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_note_linker);
        final EditText urlView = findViewById(R.id.course_url);
        findViewById(R.id.course_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = urlView.getText().toString().trim();
                // An empty link is ignored, and the screen stays open.
                if (url.isEmpty()) {
                    return;
                }
                // The page is downloaded off the main thread, since Android forbids network calls
                // on it.
                TaskExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The link is added before the fetch, so it is returned even when the
                        // download fails.
                        final Intent data = new Intent().putExtra("linker_url", url);
                        // If the fetch or parsing throws, the extras added before the failure
                        // stay, and the later ones are left unset.
                        try {
                            String html = HttpHelper.get(url);
                            data.putExtra("title", find(TITLE, html));
                            data.putExtra("text", find(TEXT, html));
                            data.putExtra("img", find(IMG, html));
                        } catch (Exception e) {
                            Log.e("NoteLinkerActivity", Log.getStackTraceString(e));
                        }
                        // setResult and finish run back on the UI thread once the worker is done.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    private static String find(Pattern pattern, String html) {
        Matcher m = pattern.matcher(html);
        // The matched piece is turned into plain text by Html.fromHtml, which strips tags and
        // decodes entities, then trimmed. For example, "<b>A &amp; B</b> " becomes "A & B"; no
        // match gives null.
        return m.find() ? Html.fromHtml(m.group(1)).toString().trim() : null;
    }
}
