#!/bin/bash
# Unpacks the support-library AARs (classes into target/classes, androidx.test AARs into
# target/test-classes), the viewpagerindicator apklib (sources and res), then links the app's
# res/ with the libraries' res through Debian's aapt: a constant-id R per package and a
# resources apk for Robolectric.
set -e
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"; mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resdirs=(); pkgs=()
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$aars/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.test*) out="$target/test-classes" ;;
        *) out="$target/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
vpi="$aars/viewpagerindicator"
if [ ! -d "$vpi" ]; then
    mkdir -p "$vpi" && unzip -qo "$aars"/com.viewpagerindicator.library-*.apklib -d "$vpi"
    # android-all's View has a protected hasDividerBeforeChildAt; the private copy would weaken it
    sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
        "$vpi/src/com/viewpagerindicator/IcsLinearLayout.java"
fi
resdirs+=(-S "$vpi/res"); pkgs+=(com.viewpagerindicator)
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${resdirs[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
