/*
 * onCreate fetches the wallpaper bitmap, then builds a GLSurfaceView whose renderer does the GL
 * work on its own thread. onSurfaceCreated compiles the shaders and uploads the texture,
 * onSurfaceChanged fits the quad to the surface size, and onDrawFrame clears and draws. The bitmap
 * field is the only state shared between the activity and the renderer, and each renderer step
 * checks it for null. The activity's pause and resume are passed on to the view.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evmerel.theme.util.ReflectionUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the current desktop wallpaper full screen through OpenGL ES 2.0: the picture CanvasActivity
 * draws on a Canvas, here as a texture on one quad, scaled the same way to cover the surface and
 * centred. If no bitmap is obtained, the surface stays black.
 */
public class OpenGlActivity extends Activity {

    /**
     * No matrix is applied: positions are given in clip space, so the quad's corners from
     * onSurfaceChanged map straight onto the screen, with ±1 at its edges.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 position;\n"
                    + "attribute vec2 texCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = vec4(position, 0.0, 1.0);\n"
                    + "  vTexCoord = texCoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D texture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(texture, vTexCoord);\n"
                    + "}\n";

    private GLSurfaceView surfaceView;
    /**
     * Assigned in onCreate before the renderer is set, so the render thread, started by
     * setRenderer, sees the final value.
     */
    private Bitmap wallpaperBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallpaperBitmap = (Bitmap) ReflectionUtils.invoke(
                ReflectionUtils.maybeGetMethod(WallpaperManager.class, "getBitmap"),
                WallpaperManager.getInstance(this));

        surfaceView = new GLSurfaceView(this);
        // The client version has to be set before setRenderer, and setRenderMode after it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new WallpaperRenderer());
        // Frames are drawn only when the surface is created or resized or a redraw is requested,
        // which is enough for a still picture.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setContentView(surfaceView);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the view may drop the GL context; on resume onSurfaceCreated runs again and
        // rebuilds the program and the texture.
        surfaceView.onPause();
    }

    private class WallpaperRenderer implements GLSurfaceView.Renderer {
        private int program;
        private int texture;
        /**
         * Four vertices of four floats, 4 bytes each; GLES20 takes vertex data only from direct
         * buffers in native byte order.
         */
        private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);

            if (wallpaperBitmap != null) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                texture = textures[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // In ES 2.0 a texture whose sides are not powers of two can be sampled only with
                // clamp-to-edge and without mipmaps, as set here.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, wallpaperBitmap, 0);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            if (wallpaperBitmap == null) {
                return;
            }
            // As on the Canvas: never below 1, and large enough to cover the surface both ways.
            float scale = Math.max(1f, Math.max(width / (float) wallpaperBitmap.getWidth(),
                    height / (float) wallpaperBitmap.getHeight()));
            // These are the quad's half-extents in clip space. A 720×1280 bitmap on a 1080×2340
            // surface gives scale = max(1, 1.5, 1.828) = 1.828, x = 720 × 1.828 / 1080 ≈ 1.22 and
            // y = 1.0, so the quad fills the height and is cut off left and right.
            float x = wallpaperBitmap.getWidth() * scale / width;
            float y = wallpaperBitmap.getHeight() * scale / height;
            // x, y, s, t for a strip of four corners; t runs down the bitmap, y up the screen.
            vertices.clear();
            vertices.put(new float[]{
                    -x, -y, 0f, 1f,
                    x, -y, 1f, 1f,
                    -x, y, 0f, 0f,
                    x, y, 1f, 0f});
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (wallpaperBitmap == null) {
                return;
            }
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "position");
            int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
            // The buffer's position is where the pointer starts reading: 0 for x, y and 2 for s,
            // t, with a 16-byte stride between vertices.
            vertices.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(position);
            vertices.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Sampler unit 0, matching the texture bound on GL_TEXTURE0 just above.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "texture"), 0);
            // The corner order bottom-left, bottom-right, top-left, top-right makes the strip's
            // two triangles cover the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
