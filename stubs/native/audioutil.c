/* Stand-in for the app's native audio library libaudioutil.so (the preview player and mixer of
 * ui.DubbingPreviewActivity). No sound device here: the player calls keep its state and position;
 * onCreateFile writes the real mix of the voice and the background at the volumes onVolumeChange
 * set (0..200, 100 = as recorded; track 1 voice, 2 background). Each is a 16-bit PCM WAV or an MP3,
 * which Debian's libmpg123 decodes. */
#include <jni.h>
#include <mpg123.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FN(name) JNICALL Java_com_ralrazo_yyshow_ui_DubbingPreviewActivity_##name

static char bgPath[4096];
static int vol[3] = {0, 100, 100}, playing;
static double pos, started, duration; /* seconds */

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static unsigned le(const unsigned char *p, int n) {
    unsigned v = 0;
    while (n--) v = v << 8 | p[n];
    return v;
}

/* The samples of a 16-bit PCM WAV, channels averaged to mono; NULL (n = 0) when unreadable. */
static short *readWav(const char *path, long *n, int *rate) {
    FILE *f = fopen(path, "rb");
    unsigned char h[8], fmt[16] = {0};
    short *out = NULL;
    int ch = 1;
    *n = 0;
    if (!f) return NULL;
    if (fread(h, 1, 8, f) == 8 && !memcmp(h, "RIFF", 4) && fread(h, 1, 4, f) == 4 && !memcmp(h, "WAVE", 4)) {
        while (fread(h, 1, 8, f) == 8) {
            long size = le(h + 4, 4);
            if (!memcmp(h, "fmt ", 4) && size >= 16) {
                if (fread(fmt, 1, 16, f) != 16) break;
                fseek(f, size - 16 + (size & 1), SEEK_CUR);
                ch = le(fmt + 2, 2) ? le(fmt + 2, 2) : 1;
                *rate = le(fmt + 4, 4);
            } else if (!memcmp(h, "data", 4)) {
                if (le(fmt, 2) != 1 || le(fmt + 14, 2) != 16) break;
                unsigned char *raw = malloc(size);
                long got = fread(raw, 1, size, f) / (2 * ch);
                out = malloc(sizeof(short) * (got ? got : 1));
                for (long i = 0; i < got; i++) {
                    long s = 0;
                    for (int c = 0; c < ch; c++) s += (short) le(raw + (i * ch + c) * 2, 2);
                    out[i] = (short) (s / ch);
                }
                free(raw);
                *n = got;
                break;
            } else {
                fseek(f, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(f);
    return out;
}

/* The samples of an MP3 decoded by libmpg123 to 16 bits, channels averaged to mono; NULL (n = 0)
 * when unreadable. */
static short *readMp3(const char *path, long *n, int *rate) {
    mpg123_handle *mh;
    long r;
    int ch, enc, err;
    short *out = NULL, buf[4608];
    size_t got;
    *n = 0;
    mpg123_init();
    if (!(mh = mpg123_new(NULL, NULL))) return NULL;
    mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_QUIET, 0);
    if (mpg123_open(mh, path) == MPG123_OK && mpg123_getformat(mh, &r, &ch, &enc) == MPG123_OK) {
        mpg123_format_none(mh);
        mpg123_format(mh, r, ch, MPG123_ENC_SIGNED_16);
        *rate = r;
        do {
            err = mpg123_read(mh, (unsigned char *) buf, sizeof buf, &got);
            long frames = got / (2 * ch);
            out = realloc(out, sizeof(short) * (*n + frames + 1));
            for (long i = 0; i < frames; i++) {
                long s = 0;
                for (int c = 0; c < ch; c++) s += buf[i * ch + c];
                out[*n + i] = (short) (s / ch);
            }
            *n += frames;
        } while (err == MPG123_OK || err == MPG123_NEW_FORMAT);
        mpg123_close(mh);
    }
    mpg123_delete(mh);
    return out;
}

/* A WAV by its RIFF header, else an MP3. */
static short *readAudio(const char *path, long *n, int *rate) {
    short *s = readWav(path, n, rate);
    return s ? s : readMp3(path, n, rate);
}

static void put(unsigned char *p, unsigned v, int n) {
    for (int i = 0; i < n; i++) p[i] = v >> (8 * i);
}

static const char *str(JNIEnv *env, jstring s, char *buf, size_t len) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(buf, len, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

/* The player of (voice, background); the voice's length sets the duration. */
JNIEXPORT void FN(SuperpoweredExample)(JNIEnv *env, jobject o, jstring wavPath, jstring videoPath, jint samplerate, jint buffersize) {
    char voice[4096];
    long n;
    int rate = samplerate;
    free(readAudio(str(env, wavPath, voice, sizeof voice), &n, &rate));
    str(env, videoPath, bgPath, sizeof bgPath);
    duration = rate > 0 ? (double) n / rate : 0;
    vol[1] = vol[2] = 100;
    playing = 0;
    pos = 0;
}

JNIEXPORT void FN(onPlayPause)(JNIEnv *env, jobject o, jboolean play) {
    if (play && !playing) started = now();
    if (!play && playing) pos += now() - started;
    if (pos > duration) pos = duration;
    playing = play;
}

JNIEXPORT void FN(seekTo)(JNIEnv *env, jobject o, jdouble fraction) {
    pos = fraction * duration;
    started = now();
}

JNIEXPORT void FN(onStopPlay)(JNIEnv *env, jobject o) {
    playing = 0;
    pos = 0;
}

JNIEXPORT void FN(onStopProcess)(JNIEnv *env, jobject o) {
    FN(onPlayPause)(env, o, JNI_FALSE);
}

JNIEXPORT void FN(onVolumeChange)(JNIEnv *env, jobject o, jint volume, jint track) {
    if (track == 1 || track == 2) vol[track] = volume < 0 ? 0 : volume > 200 ? 200 : volume;
}

JNIEXPORT void FN(onFinish)(JNIEnv *env, jobject o) {
    bgPath[0] = 0;
    playing = 0;
    pos = duration = 0;
}

/* Writes to wavPath the voice (audioPath) plus the background, both at their volumes, as long as
 * the voice, at its rate; the background is read at the voice's rate and is silent past its end. */
JNIEXPORT void FN(onCreateFile)(JNIEnv *env, jobject o, jstring wavPath, jstring audioPath) {
    char out[4096], in[4096];
    long n, m;
    int rate = 22050, brate = 22050;
    short *v = readAudio(str(env, audioPath, in, sizeof in), &n, &rate);
    short *b = bgPath[0] ? readAudio(bgPath, &m, &brate) : NULL;
    if (!b) m = 0;
    unsigned char h[44];
    memcpy(h, "RIFF", 4); put(h + 4, 36 + n * 2, 4); memcpy(h + 8, "WAVEfmt ", 8); put(h + 16, 16, 4);
    put(h + 20, 1, 2); put(h + 22, 1, 2); put(h + 24, rate, 4); put(h + 28, rate * 2, 4); put(h + 32, 2, 2);
    put(h + 34, 16, 2); memcpy(h + 36, "data", 4); put(h + 40, n * 2, 4);
    FILE *f = fopen(str(env, wavPath, out, sizeof out), "wb");
    if (f) {
        fwrite(h, 1, 44, f);
        for (long i = 0; i < n; i++) {
            long j = (long) ((double) i * brate / rate), s = (long) v[i] * vol[1] / 100;
            if (j < m) s += (long) b[j] * vol[2] / 100;
            unsigned char d[2];
            put(d, (unsigned short) (s > 32767 ? 32767 : s < -32768 ? -32768 : s), 2);
            fwrite(d, 1, 2, f);
        }
        fclose(f);
    }
    free(v);
    free(b);
}
