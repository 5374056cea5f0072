package qsbk.app.qycircle.detail;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The immersive video screen of circle articles.
 */
public class VideoImmersionCircleActivity extends AppCompatActivity {
}
