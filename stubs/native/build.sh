#!/bin/sh
# Stand-in for the player library's native code (a licensed decoder and renderer that cannot be
# had here): builds the libraries FFMPEGNative loads, under the names it loads them by.
# Usage: build.sh JAVA_HOME OUT_DIR
set -e
inc="-I$1/include -I$1/include/linux"
dir=$(dirname "$0")
gcc -shared -fPIC $inc -o "$2/libcpurecognize.so" "$dir/cpurecognize.c"
gcc -shared -fPIC $inc -o "$2/libstwplayer_armv5.so" "$dir/stwplayer.c"
for lib in jnigraphics SoundTouch ffmpeg_armv5; do
	echo "" | gcc -shared -fPIC -x c -o "$2/lib$lib.so" -
done
