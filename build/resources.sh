#!/usr/bin/env bash
# Unpacks the AAR libraries into target/classes, then builds the R classes and the resource
# package (target/app.ap_) with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=${1:-$root/target}
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=()
packages=com.vallator.common.view:com.vallator.mes.mbap:com.vallator.mes.middleware:com.vallator.mes.module_login:com.vallator.mes.module_message:com.vallator.mes.module_schedule:com.vallator.mes.module_webview
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt 1 takes ids only as <item type="id">.
            { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    if [ -f "$dir/classes.jar" ]; then
        # unzip answers 11 when a jar has no META-INF to leave out.
        unzip -qqo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done

# Libraries that only the tests use (Robolectric's androidx.test) bring classes alone.
for aar in "$t"/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] && continue
    unzip -qqo "$aar" classes.jar -d "$t/aar/test"
    unzip -qqo "$t/aar/test/classes.jar" -d "$t/test-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=com.vallator.mes.healthcode
EOF
