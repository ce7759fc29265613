#!/usr/bin/env bash
# Android resource step for a Maven build (called by exec-maven-plugin in generate-sources).
#  - extracts every *.aar that maven-dependency-plugin copied,
#  - puts each AAR's classes.jar (and libs/*.jar) contents into target/classes (main-scope AARs)
#    or target/test-classes (test-scope AARs), because Maven puts the .aar file itself on the
#    class path, which javac and the JVM cannot use,
#  - runs Debian's aapt over the app's res/ plus every AAR's res/, writing R.java for the app
#    and for each AAR package (--extra-packages) and the binary resources.ap_,
#  - writes com/android/tools/test_config.properties for Robolectric.
# All arguments are absolute paths:
#   $1 AndroidManifest.xml   $2 app res/ dir
#   $3 dir of main-scope *.aar files   $4 dir of test-scope *.aar files
#   $5 framework resources for aapt -I (an .apk/.jar/dir holding resources.arsc)
#   $6 build dir (target)   $7 target/classes   $8 target/test-classes
#   $9 jar tool, used only when unzip is missing (${java.home}/bin/jar)
set -euo pipefail

manifest=$1 app_res=$2 main_aars=$3 test_aars=$4 framework=$5
build=$6 classes=$7 test_classes=$8 jar=$9

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -e "$framework" ] || { echo "$framework not found (apt-get install -y android-framework-res)" >&2; exit 1; }

gen_src=$build/generated-sources/aapt
gen_test_res=$build/generated-test-resources/aapt
apk=$build/resources.ap_
rm -rf "$gen_src" "$gen_test_res"
mkdir -p "$gen_src" "$gen_test_res/com/android/tools" "$classes" "$test_classes"

unzip_to() { # zip dest
  local zip=$1 dest=$2
  if command -v unzip >/dev/null; then
    unzip -qo "$zip" -d "$dest"
  else
    (cd "$dest" && "$jar" xf "$zip")
  fi
}

res_args=()
packages=()
for kind in main test; do
  if [ $kind = main ]; then dir=$main_aars dest=$classes; else dir=$test_aars dest=$test_classes; fi
  [ -d "$dir" ] || continue
  for file in "$dir"/*.aar; do
    [ -f "$file" ] || continue
    aar=${file%.aar}
    rm -rf "$aar" && mkdir -p "$aar"
    unzip_to "$file" "$aar"
    if [ -d "$aar/res" ]; then
      # aapt 1 knows <item type="id" name="x"/> but not aapt2's shorthand <id name="x"/>
      find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      if [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
    fi
    for j in "$aar/classes.jar" "$aar"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$dest"; fi
    done
    # library code refers to <its package>.R: generate one for every AAR that has resources
    if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
done
rm -f "$classes/META-INF/MANIFEST.MF" "$test_classes/META-INF/MANIFEST.MF"

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi

# The app's assets (src/main/assets, next to res/) go into the same package.
asset_args=()
if [ -d "$(dirname "$app_res")/assets" ]; then asset_args=(-A "$(dirname "$app_res")/assets"); fi

# The app's res/ comes first: with several -S, earlier dirs override later ones.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  -S "$app_res" "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen_src" \
  -F "$apk" \
  "${extra[@]}"

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
cat > "$gen_test_res/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$manifest
android_custom_package=$pkg
EOF
echo "aapt: $(( ${#res_args[@]} / 2 )) AAR res dirs + app res -> $apk; R.java for $pkg + ${#packages[@]} AAR packages"
