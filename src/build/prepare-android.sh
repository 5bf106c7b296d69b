#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars), puts their classes on the
# class paths and makes R and the resources package with Debian's aapt.
# Usage: prepare-android.sh BASEDIR [R_OUTPUT_DIR [RESOURCES_APK]]
set -euo pipefail
base="$1"; rout="${2:-$base/target/generated-sources/r}"; apk="${3:-$base/target/resources.ap_}"
cd "$base"
unpack() { # $1 = folder of copied AARs, $2 = folder that gets their classes
    find "$base/$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
        dir="${aar%.aar}"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
            for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$j" ]; then
                    mkdir -p "$base/$2" && (cd "$base/$2" && jar xf "$j" && rm -rf META-INF)
                fi
            done
        fi
    done
}
unpack target/aars target/classes
unpack target/test-aars target/test-classes
res=()
while read -r d; do res+=(-S "$d"); done < <(find target/aars -type d -name res -path '*/res' | sort)
mkdir -p "$rout"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -S stubs/res "${res[@]}" \
    --extra-packages fr.braratec.watchfacelibrary:android.support.wearable:com.github.florent37.materialviewpager:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -J "$rout" -F "$apk"
