/*
 * A stand-in for the app's native engine library.
 *
 * The app's own native engine library (the one JNIEngine loads with System.loadLibrary) can't
 * be had. This file is a small stand-in for it, built under the name that JNIEngine loads: it
 * implements the same JNI entry points, JNIEngine.init() and JNIEngine.sendToEngine(String),
 * and hands every command on to Debian's stockfish (a UCI engine, /usr/games/stockfish, or the
 * program named by the environment variable ENGINE_PATH), relaying the engine's output
 * lines back to JNIEngine.callbackEngine(String). Stockfish does all the chess.
 *
 * The Maven build compiles it (pom.xml, execution "native").
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define DEFAULT_ENGINE "/usr/games/stockfish"
#define MOVETIME_MS 1000 /* bound for "go depth 98", which must end by itself */
#define MIN_ELO 1350     /* stockfish's lowest UCI_Elo: it ignores a lower value */

static pthread_mutex_t wlock = PTHREAD_MUTEX_INITIALIZER; /* guards start-up and writes */
static pthread_mutex_t rlock = PTHREAD_MUTEX_INITIALIZER; /* one reader of the output at a time */
static pid_t engine_pid = -1;
static int to_engine = -1;     /* engine's stdin */
static FILE *from_engine;      /* engine's stdout */

/* Starts the engine; returns 0 on failure. Called with wlock held. */
static int start_engine(void) {
    const char *path = getenv("ENGINE_PATH");
    int in[2], out[2], err[2], e = 0;
    struct sigaction sa;
    if (!path || !*path) path = DEFAULT_ENGINE;
    if (pipe(in) || pipe(out) || pipe(err)) return 0;
    fcntl(err[1], F_SETFD, FD_CLOEXEC); /* closes on a successful exec: then read() sees EOF */
    pid_t pid = fork();
    if (pid == 0) { /* child: only async-signal-safe calls */
        dup2(in[0], 0); dup2(out[1], 1);
        close(in[0]); close(in[1]); close(out[0]); close(out[1]); close(err[0]);
        execl(path, path, (char *)NULL);
        e = errno; if (write(err[1], &e, sizeof e) < 0) {}
        _exit(127);
    }
    close(in[0]); close(out[1]); close(err[1]);
    if (pid > 0 && read(err[0], &e, sizeof e) > 0) pid = -1; /* exec failed */
    close(err[0]);
    if (pid < 0) { close(in[1]); close(out[0]); return 0; }
    fcntl(in[1], F_SETFD, FD_CLOEXEC);
    fcntl(out[0], F_SETFD, FD_CLOEXEC);
    /* A write to an engine that died must not kill the app: ignore SIGPIPE unless handled. */
    if (sigaction(SIGPIPE, NULL, &sa) == 0 && sa.sa_handler == SIG_DFL) signal(SIGPIPE, SIG_IGN);
    engine_pid = pid;
    to_engine = in[1];
    from_engine = fdopen(out[0], "r");
    return from_engine != NULL;
}

JNIEXPORT jint JNICALL Java_com_selnera_android_chess_JNIEngine_init(JNIEnv *env, jobject thiz) {
    (void)env; (void)thiz;
    pthread_mutex_lock(&wlock);
    int ok = engine_pid > 0 || start_engine();
    pthread_mutex_unlock(&wlock);
    return ok;
}

static void write_engine(const char *s) {
    size_t len = strlen(s);
    pthread_mutex_lock(&wlock);
    while (to_engine >= 0 && len > 0) {
        ssize_t n = write(to_engine, s, len);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) break;
        s += n; len -= (size_t)n;
    }
    pthread_mutex_unlock(&wlock);
}

/* Relays engine lines to callbackEngine until one starting with `last` (or end of output). */
static void relay_until(JNIEnv *env, jobject thiz, const char *last) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID cb = (*env)->GetMethodID(env, cls, "callbackEngine", "(Ljava/lang/String;)V");
    (*env)->DeleteLocalRef(env, cls);
    char *line = NULL;
    size_t cap = 0;
    ssize_t n;
    while ((n = getline(&line, &cap, from_engine)) > 0) {
        if (line[n - 1] != '\n') { /* last line without newline: give it one */
            char *l = realloc(line, (size_t)n + 2);
            if (!l) break;
            line = l; cap = (size_t)n + 2; line[n] = '\n'; line[n + 1] = 0;
        }
        if (cb && !(*env)->ExceptionCheck(env)) { /* after a Java exception, only drain */
            jstring js = (*env)->NewStringUTF(env, line);
            if (js) {
                (*env)->CallVoidMethod(env, thiz, cb, js);
                (*env)->DeleteLocalRef(env, js);
            }
        }
        if (strncmp(line, last, strlen(last)) == 0) break;
    }
    free(line);
}

JNIEXPORT void JNICALL Java_com_selnera_android_chess_JNIEngine_sendToEngine(JNIEnv *env, jobject thiz,
                                                                            jstring msg) {
    const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    if (!m) return;
    size_t len = strlen(m);
    char *cmd = malloc(len + 32);
    if (cmd) memcpy(cmd, m, len + 1);
    (*env)->ReleaseStringUTFChars(env, msg, m);
    if (!cmd) return;
    if (len == 0 || cmd[len - 1] != '\n') { cmd[len++] = '\n'; cmd[len] = 0; }
    if (!from_engine) { free(cmd); return; } /* init() has not started the engine */

    const char *last = NULL;
    int elo;
    if (sscanf(cmd, "setoption name UCI_Elo value %d", &elo) == 1 && elo < MIN_ELO)
        snprintf(cmd, len + 32, "setoption name UCI_Elo value %d\n", MIN_ELO);
    if (strncmp(cmd, "uci", 3) == 0 && (cmd[3] == '\n' || cmd[3] == '\r')) {
        last = "uciok";
    } else if (strncmp(cmd, "go", 2) == 0 && (cmd[2] == ' ' || cmd[2] == '\n')) {
        last = "bestmove";
        if (strncmp(cmd, "go depth 98", 11) == 0 && cmd[11] == '\n')
            snprintf(cmd, len + 32, "go depth 98 movetime %d\n", MOVETIME_MS);
    }
    if (!last) { write_engine(cmd); free(cmd); return; } /* stop, position, setoption, ... */

    /* "stop" from another thread takes only wlock, so it gets through while this thread reads. */
    pthread_mutex_lock(&rlock);
    write_engine(cmd);
    relay_until(env, thiz, last);
    pthread_mutex_unlock(&rlock);
    free(cmd);
}
