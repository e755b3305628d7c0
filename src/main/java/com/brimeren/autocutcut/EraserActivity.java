/*
 * Runs a manual cut-out editor: the bitmap left in CutPasteActivity.bitmap is shown in an
 * EraserView, where the user clears pixels, paints source pixels back, or moves, pinches and
 * rotates the image. The edited copy is handed on through the same static field to
 * BackgroundEditActivity. The buttons switch the view's mode and recompute its inverse matrix,
 * while two seek bars set the brush radius and the offset between the finger and the brush. Each
 * finished stroke is recorded with its path, matrix and paint in an erasures list owned by the
 * activity. Undo, redo and reset move strokes between that list and undoneErasures, then replay
 * the survivors onto a fresh copy of the source.
 */
package com.brimeren.autocutcut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class EraserActivity extends AppCompatActivity {

    private Bitmap bmp;
    private LinearLayout imgRepair, imgUndo, imgErase, imgRedo, imgZoom;
    EraserView drawImg;
    LinearLayout ln1;
    private SeekBar seek1, seek2;
    private ImageView image_zoom, image_redo, image_undo, image_Erase, image_repair;
    private TextView txt_zoom, txt_redo, txt_undo, txt_erase, txt_repair;
    private InterstitialAd mInterstitialAd;
    TextView txt_title, txt_reset, txt_next;
    TextView txt_back;
    /**
     * Static handle to the live instance, set in onCreate; onDestroy clears it only while it still
     * points at this instance, so destroying an older screen does not wipe a newer one's
     * reference.
     */
    public static Activity activity;
    /**
     * Strokes currently applied to the mask, oldest first; reErase replays them in this order, and
     * the last one is what undo removes.
     */
    ArrayList<MyBean> erasures = new ArrayList<MyBean>();
    /**
     * Undone strokes, with the most recent undo last, so redo restores them in reverse order of
     * undoing; starting a new stroke in a painting mode empties it.
     */
    ArrayList<MyBean> undoneErasures = new ArrayList<MyBean>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        activity = this;
        // init must run before click, because the listeners wired there use the views and the
        // EraserView that init creates.
        init();
        click();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) activity = null;
    }

    private void click() {

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        // The interstitial is created and its first load is requested while the listeners are
        // wired, so an ad can be ready by the time Next is tapped.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requesting a fresh ad after every close keeps one available for the next tap.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cut-out there is nothing to hand on.
                if (drawImg.resultBitmap == null) return;
                // Without a loaded ad, show() does nothing and no callback follows, so the next
                // screen opens straight away.
                if (AdManager.isOnline(EraserActivity.this) && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // The next screen opens from the ad's closed callback; this listener replaces
                    // the one set in click(), and is swapped for an empty one once the ad closes,
                    // so the reload's outcome opens nothing.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // A failed reload after the ad was shown still opens the next screen,
                            // handing the cut-out on through the static CutPasteActivity.bitmap
                            // field that init read its input from.
                            CutPasteActivity.bitmap = drawImg.resultBitmap;

                            Intent intent = new Intent(EraserActivity.this, BackgroundEditActivity.class);
                            intent.putExtra("from_download", "download_false");
                            startActivity(intent);

                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {
                            CutPasteActivity.bitmap = drawImg.resultBitmap;

                            Intent intent = new Intent(EraserActivity.this, BackgroundEditActivity.class);
                            intent.putExtra("from_download", "download_false");
                            startActivity(intent);

                            mInterstitialAd.setAdListener(new AdListener() {});
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                } else {
                    // The same three-step handoff appears in all three places in this listener, so
                    // a change to how the result is passed on has to be made in each of them.
                    CutPasteActivity.bitmap = drawImg.resultBitmap;

                    Intent intent = new Intent(EraserActivity.this, BackgroundEditActivity.class);
                    intent.putExtra("from_download", "download_false");
                    startActivity(intent);
                }
            }
        });

        txt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset only asks for confirmation; the stroke lists are cleared in the dialog's
                // Yes handler.
                drawImg.reset();
            }
        });

        imgErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setColor turns every tool white first, then this handler tints its own icon and
                // label, so exactly one tool is marked.
                setColor();

                // Brush size and cursor offset matter only while painting, so the seek bars show
                // for erase and repair and hide for undo, redo and zoom.
                seek1.setVisibility(View.VISIBLE);
                seek2.setVisibility(View.VISIBLE);
                image_Erase.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                txt_erase.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                drawImg.eraser();

                // onDraw reads inverseMatrix to map the view-space stroke into bitmap pixels, but
                // panning and zooming change only imageMatrix. Recomputing the inverse here keeps
                // strokes landing under the brush. For example, if imageMatrix scales by 2, the
                // inverse scales by 0.5, so a brush point at view (400, 600) marks bitmap pixel
                // (200, 300).
                if (drawImg.isToggle() && drawImg.resultBitmap != null) {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }

            }
        });
        imgUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seek1.setVisibility(View.INVISIBLE);
                seek2.setVisibility(View.INVISIBLE);
                setColor();
                image_undo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                txt_undo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                // Undo only rewinds the stroke history and leaves the mode as it was, so a later
                // touch keeps erasing, repairing or moving as before.
                drawImg.undo();

                // The inverse is refreshed only while a painting mode is in effect; in zoom mode
                // it waits until erase or repair is chosen.
                if (drawImg.isToggle() && drawImg.resultBitmap != null) {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        });
        imgRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seek1.setVisibility(View.INVISIBLE);
                seek2.setVisibility(View.INVISIBLE);
                setColor();
                image_redo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                txt_redo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                // Redo replays the restored stroke with the matrix stored alongside it, so the
                // stroke lands where it was drawn even if the image has moved since.
                drawImg.redo();

                if (drawImg.isToggle() && drawImg.resultBitmap != null) {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }

            }
        });
        imgRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seek1.setVisibility(View.VISIBLE);
                seek2.setVisibility(View.VISIBLE);
                setColor();
                image_repair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                txt_repair.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                // repair builds its shader from the current imageMatrix, so the inverse computed
                // just below has to come from the same matrix for restored pixels to line up with
                // their own positions.
                drawImg.repair();
                if (drawImg.isToggle() && drawImg.resultBitmap != null) {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        });
        imgZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seek1.setVisibility(View.INVISIBLE);
                seek2.setVisibility(View.INVISIBLE);

                setColor();
                image_zoom.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                txt_zoom.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
                // Zoom mode turns painting off, so touches pan, pinch and rotate the image instead
                // of drawing on it.
                drawImg.zoom();

                if (drawImg.isToggle() && drawImg.resultBitmap != null) {
                    drawImg.imageMatrix.invert(drawImg.inverseMatrix);
                }
            }
        });


        seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Values of 25 or less leave the brush unchanged. The radius equals the progress
                // and the stroke width is twice it, so 60 gives radius 60 and width 120, and the
                // initial 25 matches the default brush.
                if (progressValue > 25) {
                    drawImg.erasePaint.setStrokeWidth(progressValue * 2.0f);
                    drawImg.brushRadius = progressValue;
                }

                drawImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Doubling the progress gives the distance in view pixels between the finger and
                // the brush above it; the initial progress of 70 corresponds to the view's default
                // of 140.
                drawImg.cursorOffset = i * 2;
                drawImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    private void init() {


        getIntent().getExtras();

        // The input arrives through a static field rather than the intent; if it is null,
        // setBitmap fails and the view shows its placeholder text.
        bmp = CutPasteActivity.bitmap;
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_title = findViewById(R.id.txt_title);
        txt_reset = findViewById(R.id.txt_reset);
        txt_next = findViewById(R.id.txt_next);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");

        txt_title.setTypeface(typeface);



        imgErase = (LinearLayout) findViewById(R.id.imgErase);
        imgRedo = (LinearLayout) findViewById(R.id.redo);
        imgUndo = (LinearLayout) findViewById(R.id.undo);
        imgRepair = findViewById(R.id.imgRepair);
        imgZoom = findViewById(R.id.imgZoom);

        image_Erase = (ImageView) findViewById(R.id.image_erase);
        image_redo = findViewById(R.id.image_redo);
        image_undo = findViewById(R.id.image_undo);
        image_repair = findViewById(R.id.image_repair);
        image_zoom = findViewById(R.id.image_zoom);

        txt_erase = (TextView) findViewById(R.id.txt_erase);
        txt_redo = findViewById(R.id.txt_redo);
        txt_undo = findViewById(R.id.txt_undo);
        txt_repair = findViewById(R.id.txt_repair);
        txt_zoom = findViewById(R.id.txt_zoom);


        txt_reset.setTypeface(typeface);
        txt_next.setTypeface(typeface);

        seek1 = (SeekBar) findViewById(R.id.seek1);
        seek2 = (SeekBar) findViewById(R.id.seek2);

        seek1.setVisibility(View.INVISIBLE);
        seek2.setVisibility(View.INVISIBLE);

        // Both progress values are set before click attaches the listeners, so they never reach
        // the view; the EraserView constructor's defaults of 25 and 140 match them.
        seek1.setProgress(25);
        seek2.setProgress(70);

        ln1 = (LinearLayout) findViewById(R.id.ln1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view gets the activity, for its reset dialog, and the application context; its
        // bitmap is fitted only once onSizeChanged reports a size.
        drawImg = new EraserView(this, getApplicationContext(), bmp);

        ln1.addView(drawImg, params);

        setColor();
        image_zoom.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
        txt_zoom.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selected_text_color));
        // The screen opens in zoom mode with that tool highlighted, overriding the constructor,
        // which starts the view in erase mode.
        drawImg.zoom();
    }

    public void setColor() {
        Log.d("TAG", "setColor: " + image_Erase);
        image_Erase.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        image_zoom.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        image_repair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        image_redo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));

        image_undo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));

        txt_erase.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        txt_undo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        txt_redo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        txt_zoom.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        txt_repair.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

    }

    /**
     * Shows the working bitmap through imageMatrix and, depending on the erasing flag, either
     * paints strokes into it or pans, scales and rotates it. resultBitmap is a mutable copy drawn
     * into through maskCanvas, while sourceBitmap stays untouched for repair and replay.
     */
    public class EraserView extends View {
        /**
         * Angles in degrees from getRotationAngle, taken at pinch start and during the move; their
         * difference is the rotation applied.
         */
        float startAngle;
        float currentAngle;
        private Shader shader;
        private Matrix iconMatrix;
        /**
         * Bitmap passed in by the activity, kept until onSizeChanged gives the view size needed to
         * fit it.
         */
        private Bitmap bitmap;
        private Bitmap eraserIcon;
        private float iconScale;
        public Context context;
        private Bitmap sourceBitmap;
        /**
         * touchX and touchY hold the last finger position in view pixels; circleX and circleY hold
         * the brush centre drawn cursorOffset above it.
         */
        float touchX, touchY, circleX, circleY;
        public Bitmap resultBitmap;
        /**
         * Maps bitmap pixels to view pixels; it is the display transform and, once inverted, the
         * mapping for strokes.
         */
        public Matrix imageMatrix;

        /**
         * Snapshot of imageMatrix at the start of a drag or pinch; each move rebuilds from it
         * instead of adding onto the previous move.
         */
        public Matrix savedMatrix;

        PointF startPoint;

        /**
         * Holds the two finger positions from pinch start; only whether it is null is read, to
         * decide whether a rotation applies.
         */
        float[] pointerCoords;
        float startSpread;

        float lastDegree;
        float lastSpread;
        PointF midPoint;
        boolean erasing;
        /**
         * 0 before any gesture, 1 for a one-finger drag, 2 for a pinch; only 2 is tested, and any
         * other value drags.
         */
        int touchMode;
        Paint erasePaint;
        Paint circlePaint;
        int cursorOffset;

        Path strokePath;
        float lastX, lastY;
        /**
         * Maps view pixels back to bitmap pixels; it must be recomputed whenever imageMatrix
         * changes before strokes are drawn.
         */
        Matrix inverseMatrix;
        /**
         * Brush radius in view pixels; the stroke width is twice this, and the cursor circle and
         * icon are sized from it.
         */
        float brushRadius;
        /**
         * Draws into resultBitmap; its matrix is switched between the identity, each recorded
         * stroke's matrix and inverseMatrix, so every caller sets it before drawing.
         */
        Canvas maskCanvas;
        final EraserActivity eraserActivity;

        int viewHeight, viewWidth;


        public boolean isToggle() {
            return erasing;
        }

        public void zoom() {
            setToggle(false);
        }

        /**
         * Painting with a shader of the untouched source puts original pixels back wherever a
         * stroke passes, and with no Xfermode the paint draws over the mask instead of clearing
         * it. The shader's local matrix is a copy of imageMatrix, which the inverse canvas matrix
         * cancels, so each source pixel lands at its own position.
         */
        public void repair() {
            if (sourceBitmap == null) return;
            setToggle(true);
            shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            erasePaint.setShader(shader);
            erasePaint.setColor(Color.WHITE);
            erasePaint.setXfermode(null);

        }

        public void undo() {
            if (erasures.isEmpty()) {
                return;
            }
            // The undone stroke moves to the redo stack, and the mask is rebuilt, because erased
            // pixels cannot be recovered from the mask itself.
            undoneErasures.add(erasures.remove(erasures.size() - 1));
            reErase();
            invalidate();
        }

        public void redo() {
            if (undoneErasures.isEmpty()) {
                return;
            }
            erasures.add(undoneErasures.remove(undoneErasures.size() - 1));
            reErase();
            invalidate();
        }

        public void setToggle(boolean erasing) {
            this.erasing = erasing;
            invalidate();
        }

        public void eraser() {
            setToggle(true);
            erasePaint.setColor(Color.TRANSPARENT);
            // CLEAR makes every covered pixel fully transparent, and the shader is removed so no
            // repair source is painted.
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setShader(null);
        }

        public void reset() {
            showResetDialog();
        }

        @SuppressLint("NewApi")
        private void showResetDialog() {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(eraserActivity);
            } else {
                builder = new AlertDialog.Builder(eraserActivity);
            }
            builder.setTitle("Reset");
            builder.setMessage("Do you want to Reset?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming clears both histories, so reErase leaves an exact copy of the
                    // source and redo has nothing to restore.
                    undoneErasures.clear();
                    erasures.clear();
                    reErase();
                    invalidate();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }


        /**
         * Rebuilds the mask from scratch: the identity matrix comes first so the source is copied
         * pixel for pixel, then every recorded stroke is replayed in order with the matrix it was
         * drawn under. Undo, redo and reset all depend on this replay rather than on stored
         * pixels. With no bitmap there is no mask, and nothing is done.
         */
        public void reErase() {
            if (maskCanvas == null) return;
            maskCanvas.setMatrix(new Matrix());
            // Clearing first matters because drawBitmap blends over what is already there, so
            // transparent parts of the source would otherwise keep old mask pixels.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            for (MyBean e : erasures) {
                maskCanvas.setMatrix(e.getMatrix());
                maskCanvas.drawPath(e.getPath(), e.getPaint());
            }
        }

        /**
         * Starts in erase mode with a 25-pixel brush, a 140-pixel cursor offset and an amber
         * cursor; the bitmap itself is prepared later in setBitmap, because fitting it needs the
         * view size.
         */
        public EraserView(EraserActivity eraserActivity, Context context, Bitmap mbitmap) {
            super(context);
            this.eraserActivity = eraserActivity;
            this.erasing = true;
            this.context = context;
            this.imageMatrix = new Matrix();

            this.savedMatrix = new Matrix();
            this.touchMode = 0;// NONE
            this.startPoint = new PointF();
            this.midPoint = new PointF();
            this.startSpread = 1f;
            this.pointerCoords = null;
            this.startAngle = 0f;
            this.currentAngle = 0f;
            this.cursorOffset = 140;
            this.brushRadius = 25.0f;
            this.bitmap = mbitmap;
            this.iconScale = 0.0f;
            // A starting touch position, so the cursor has a place to appear before the first
            // touch.
            this.touchX = 50.0F;
            this.touchY = 100.0F;
            this.erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.erasePaint.setStyle(Paint.Style.STROKE);
            this.erasePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
            this.erasePaint.setDither(true);
            this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
            this.erasePaint.setStrokeWidth(this.brushRadius * 2.0f);
            this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.circlePaint.setStyle(Paint.Style.FILL);
            this.circlePaint.setStrokeWidth(5.0f);
            this.circlePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
            this.strokePath = new Path();
            this.eraserIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.eraser_icon);
            this.iconMatrix = new Matrix();
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;

            // Every size change rebuilds the mask from the source and clears both stroke lists, so
            // erased areas do not survive a resize.
            setBitmap(bitmap);
        }


        private void setBitmap(Bitmap user_bitmap_file) {
            float scale2;
            // Any failure here, such as a null bitmap, leaves resultBitmap unset; onDraw then
            // shows placeholder text and the Next button finds nothing to hand on.
            try {
                sourceBitmap = user_bitmap_file;
                resultBitmap = Bitmap.createBitmap(user_bitmap_file.getWidth(), user_bitmap_file.getHeight(), Bitmap.Config.ARGB_8888);

                float scale;
                // Both axis ratios are computed and the larger is kept, so the image covers the
                // view on both axes and overflows on one. Example: a 1080 by 1920 view and a 540
                // by 1080 bitmap give 2.0 and about 1.78, so the scale is 2.0 and the image is
                // 1080 by 2160 on screen.
                scale = (viewWidth * 1.0f) / (user_bitmap_file.getWidth() * 1.0f);
                scale2 = (viewHeight * 1.0f) / (user_bitmap_file.getHeight() * 1.0f);
                if (!(scale > scale2)) {
                    scale = scale2;
                }

                imageMatrix.setScale(scale, scale);
                maskCanvas = new Canvas(resultBitmap);
                inverseMatrix = new Matrix();
                imageMatrix.invert(inverseMatrix);
                // The mask starts as a copy of the source, and strokes change only this copy.
                maskCanvas.drawBitmap(user_bitmap_file, 0.0f, 0.0f, null);
                shader = new BitmapShader(user_bitmap_file, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(new Matrix(imageMatrix));

            } catch (Exception e) {
            }
            erasures.clear();
            undoneErasures.clear();
            invalidate();
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (resultBitmap != null) {
                canvas.drawBitmap(resultBitmap, imageMatrix, null);
                if (erasing) {
                    this.circleX = touchX;
                    circleY = touchY - cursorOffset;
                    // The icon is scaled to the brush diameter and placed with its corner at the
                    // top left of the circle: a radius of 25 and a 100-pixel-wide icon give a
                    // scale of 0.5 and an offset of 25 up and left from the centre.
                    iconScale = (brushRadius * 2.0f) / (eraserIcon.getWidth() * 1.0f);
                    iconMatrix.setScale(iconScale, iconScale);
                    iconMatrix.postTranslate(circleX - brushRadius, circleY - brushRadius);
                    canvas.drawCircle(this.circleX, circleY, brushRadius, circlePaint);
                    canvas.drawBitmap(eraserIcon, iconMatrix, null);
                    // A smaller dot marks the finger itself; its radius is one fortieth of the
                    // view width by integer division, so a 1080-wide view gives 27.
                    canvas.drawCircle(touchX, touchY, viewWidth / 40, circlePaint);
                    // The stroke in progress is drawn into the mask on every redraw, mapped from
                    // view to bitmap pixels by inverseMatrix, which also scales the stroke width
                    // so the brush covers the same screen area as the cursor. The mask was already
                    // drawn to the screen above, so each change appears on the next redraw.
                    maskCanvas.setMatrix(inverseMatrix);
                    maskCanvas.drawPath(strokePath, erasePaint);
                }
            } else {
                // circlePaint is reused to draw the placeholder text when no bitmap could be
                // prepared; erasePaint may clear pixels instead of painting them.
                circlePaint.setTextSize(50.0f);
                canvas.drawText("No image", viewWidth / 4, viewHeight / 2, circlePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The stroke point sits cursorOffset pixels above the finger, so the brush is not
            // hidden under it.
            touchX = ev.getX();
            touchY = ev.getY();
            float strokeX = touchX;
            float strokeY = touchY - cursorOffset;

            // ACTION_MASK drops the pointer index bits, so the second finger's down and up events
            // reach their cases.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    if (erasing) {
                        // Starting a new stroke discards the redo history, so strokes undone
                        // before it can no longer be redone.
                        if (!undoneErasures.isEmpty()) {
                            undoneErasures.clear();
                        }
                        startStroke(strokeX, strokeY);

                    } else {
                        // A drag starts from a snapshot of the matrix and the finger position;
                        // moves apply the total travel since this point.
                        savedMatrix.set(imageMatrix);
                        startPoint.set(ev.getX(), ev.getY());
                        touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!erasing) {
                        startSpread = getSpread(ev);
                        // Fingers closer than 10 pixels would give a ratio against a near-zero
                        // spread, so a pinch starts only above that distance; below it the gesture
                        // stays a drag.
                        if (startSpread > 10.0f) {
                            savedMatrix.set(imageMatrix);
                            getMidpoint(midPoint, ev);
                            touchMode = 2;
                        }
                        pointerCoords = new float[4];
                        pointerCoords[0] = ev.getX(0);
                        pointerCoords[1] = ev.getX(1);
                        pointerCoords[2] = ev.getY(0);
                        pointerCoords[3] = ev.getY(1);
                        startAngle = getRotationAngle(ev);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (erasing) {
                        continueStroke(strokeX, strokeY);
                    } else {

                        float newScale;
                        // Scaling is rebuilt from savedMatrix on each move, so the factor is
                        // always relative to the spread at pinch start: a spread of 200 pixels
                        // that grows to 300 gives 1.5 about the midpoint.
                        if (touchMode == 2) {
                            float newSpread = getSpread(ev);
                            Log.d("TAG", "onTouchEvent: " + newSpread);
                            if (newSpread > 10.0f) {
                                imageMatrix.set(savedMatrix);
                                newScale = newSpread / startSpread;
                                imageMatrix.postScale(newScale, newScale, midPoint.x, midPoint.y);
                            }

                            if (pointerCoords != null) {
                                this.currentAngle = getRotationAngle(ev);
                                // Rotation is added about the view centre, not the finger
                                // midpoint, and the break skips the drag below, so the image does
                                // not also shift by the first finger's travel.
                                this.imageMatrix.postRotate(currentAngle - startAngle, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
                                break;
                            }

                        }
                        // Rebuilding from savedMatrix with the total travel keeps the drag exact:
                        // a finger moving from (100, 100) to (160, 80) shifts the image 60 right
                        // and 20 up.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(ev.getX() - startPoint.x, ev.getY() - startPoint.y);


                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (erasing) {
                        finishStroke();

                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left down drags on from where the pinch left the image.
                    touchMode = 1;
                    pointerCoords = null;
                    savedMatrix.set(imageMatrix);
                    // getActionIndex is the pointer being lifted, so the other of the first two is
                    // used; if pointer 0 lifts, pointer 1's position becomes the new drag origin.
                    startPoint.set(ev.getX(ev.getActionIndex() == 0 ? 1 : 0), ev.getY(ev.getActionIndex() == 0 ? 1 : 0));
                    break;
            }
            // Every event ends with a redraw, which also pushes the current stroke into the mask,
            // and returning true keeps the rest of the gesture coming to this view.
            invalidate();
            return true;
        }

        private void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void continueStroke(float nx, float ny) {
            // Moves under 4 pixels on both axes are ignored. Otherwise a curve runs to the
            // midpoint between the last kept point and the new one, using the last point as its
            // control, which smooths the line: last (100, 100) and new (110, 100) end the curve at
            // (105, 100).
            float dx = Math.abs(nx - lastX);
            float dy = Math.abs(ny - lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                strokePath.quadTo(lastX, lastY, (lastX + nx) / 2.0f, (lastY + ny) / 2.0f);
                lastX = nx;
                lastY = ny;
            }
        }

        private void finishStroke() {
            // The curves stop at midpoints, so a final line reaches the last kept point.
            strokePath.lineTo(lastX, lastY);
            // strokePath, inverseMatrix and erasePaint are all reused after this, so reErase
            // reproduces this stroke only as far as MyBean keeps them as they were when it was
            // recorded.
            erasures.add(new MyBean(strokePath, inverseMatrix, erasePaint));

            strokePath.reset();

        }

        private float getRotationAngle(MotionEvent event) {
            try {
                Log.d("TAG", "getRotationAngle: " + ((float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)))));
                // atan2 gives the direction from the second pointer to the first, in degrees from
                // -180 to 180: fingers at (200, 100) and (100, 100) give 0. If reading a pointer
                // throws, the previous angle is returned.
                lastDegree = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
            } catch (Exception e) {
                return lastDegree;
            }

        }

        @SuppressLint("FloatMath")
        private float getSpread(MotionEvent event) {
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                Log.d("TAG", "getSpread: " + Math.sqrt(x * x + y * y));
                // Straight-line distance between the first two pointers: (0, 0) and (30, 40) give
                // 50. If reading a pointer throws, the last spread is reused.
                lastSpread = (float) Math.sqrt(x * x + y * y);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Exception e) {
                return lastSpread;
            }

        }

        private void getMidpoint(PointF point, MotionEvent event) {
            // The average of the first two pointers, used as the fixed point for pinch scaling.
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }


    }
}
