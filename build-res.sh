#!/usr/bin/env bash
# The Android resource step of the Maven build (run by pom.xml; Debian's aapt2 and android-framework-res).
#   prepare: unpack the AARs, put their classes into target/classes (test-only AARs: target/test-classes),
#            compile their res/ and src/main/res, and list the library manifests for the manifest merger
#            (target/res/libs.properties).
#   link <minSdk> <targetSdk>: link everything against framework-res.apk with the merged manifest into
#            R.java (app and library packages), the resource apk and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
out=target/res
framework=/usr/share/android-framework-res/framework-res.apk
# Packages whose R ships in src/main/java with fixed ids: aapt2 must not write them again.
given_r="androidx.cardview androidx.lifecycle.runtime"

case "$1" in
prepare)
    rm -rf "$out" && mkdir -p "$out/flat" "$out/aar" target/classes target/test-classes
    for aar in target/aars-test/*.aar; do
        [ -f "target/aars/${aar##*/}" ] && continue
        unzip -qo -d "$out" "$aar" classes.jar && unzip -qo "$out/classes.jar" -d target/test-classes
    done
    manifests=()
    for aar in target/aars/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$out/aar/$name"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
        fi
        manifests+=("$PWD/$dir/AndroidManifest.xml")
    done
    if [ -d src/main/res ]; then
        aapt2 compile --dir src/main/res -o "$out/flat/zz-app.zip"
    fi
    (IFS=:; echo "aar.manifests=${manifests[*]}") > "$out/libs.properties"
    ;;
link)
    min_sdk=$2 target_sdk=$3
    # Stable ids for the resources named in the given R classes, so their numeric ids keep their values.
    for r in src/main/java/androidx/cardview/R.java src/main/java/androidx/lifecycle/runtime/R.java; do
        awk '/static final class/ {type = $5} type != "styleable" && /static final int/ {
                 name = $5; if (type == "style") gsub("_", ".", name); sub(";", "", $7)
                 printf "com.oblero.lite:%s/%s = 0x%08x\n", type, name, $7 }' "$r"
    done > "$out/stable-ids.txt"
    packages=()
    for dir in "$out"/aar/*/; do
        [ -s "$dir/R.txt" ] || continue
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case " $given_r " in *" $package "*) continue ;; esac
        packages+=("$package")
    done
    rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt2 link -I "$framework" --manifest "$out/AndroidManifest.xml" --auto-add-overlay \
        --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk" --warn-manifest-validation \
        --stable-ids "$out/stable-ids.txt" --java target/generated-sources/r \
        --extra-packages "$(IFS=:; echo "${packages[*]}" | tr : '\n' | sort -u | paste -sd:)" \
        "${assets[@]}" -o "$out/resources.ap_" $(printf -- '-R %s ' "$out"/flat/*.zip)
    mkdir -p "$out/test-config/com/android/tools"
    cat > "$out/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$out/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.oblero.lite
EOF
    ;;
esac
