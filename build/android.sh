#!/usr/bin/env bash
# Android build step for a plain Maven build (run by exec-maven-plugin in generate-sources).
#  1. explode the AARs that maven-dependency-plugin copied to target/aar/<scope>/<groupId>.<artifactId>.aar
#  2. put their classes (classes.jar + libs/*.jar) into target/classes (compile scope)
#     or target/test-classes (test scope, e.g. androidx.test:monitor brought by Robolectric)
#  3. run Debian's aapt over the apps' res + every AAR's res (ONE merged resource table, one id space):
#     R.java for every app package and every library package; one resources apk (+ assets) per app manifest
#  4. aapt(1) forces type 0x01 = attr; public.xml may pin another type (anim) there, as aapt2 builds do:
#     aapt runs with the two type ids swapped in public.xml, then ResTypeSwap swaps them back in apks + R
#  5. write com/android/tools/test_config*.properties (Robolectric's build-system API)
# usage: android.sh BASEDIR TARGETDIR
set -euo pipefail
base=$(cd "$1" && pwd); target=$(mkdir -p "$2" && cd "$2" && pwd)
here=$(cd "$(dirname "$0")" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
aar=$target/aar; out=$target/aapt; gen=$target/generated-sources/aapt
# final type id that public.xml gives a non-attr type at 0x01 <-> where attr goes (a type id no public.xml uses)
swap_a=0x01; swap_b=0x03
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

# apps in this source tree: name|manifest|res dir|assets dir  (the first one is the default app in tests)
apps=(
  "csxing|$base/src/main/AndroidManifest.xml|$base/src/main/res|$base/src/main/assets"
  "citybus|$base/src/citybus/AndroidManifest.xml|$base/src/citybus/res|$base/src/citybus/assets"
)
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
unjar() {  # unzip a jar's classes into a dir (unzip exits 11 when the jar has no META-INF to exclude)
  local rc=0; unzip -qq -o "$1" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $1 failed ($rc)" >&2; return 1; }
}

# --- 1+2: explode AARs, install their classes ---------------------------------------------------
mkdir -p "$target/classes" "$target/test-classes"
for scopedir in "$aar"/*/; do
  case $(basename "$scopedir") in test) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  for f in "$scopedir"*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$classes"; fi
      for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unjar "$j" "$classes"; fi; done
      touch "$d"
    fi
  done
done

# --- 3: aapt ------------------------------------------------------------------------------------------
# library res dirs, highest precedence first (aapt: the first -S that has a resource wins), then the rest
libres=(); libpkgs=()
first=(com.android.support.design com.android.support.recyclerview-v7 com.android.support.appcompat-v7)
for d in $( { for n in "${first[@]}"; do echo "$aar/compile/$n"; done; ls -d "$aar"/compile/*/ | sed 's:/$::' | sort; } | awk '!s[$0]++'); do
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && libres+=(-S "$d/res")
  [ -s "$d/R.txt" ] && libpkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done
apppkgs=(); inputs=("$here/android.sh" "$here/ResTypeSwap.java" "$aar")
for a in "${apps[@]}"; do
  IFS='|' read -r name man res assets <<<"$a"
  apppkgs+=("$(pkg_of "$man")"); inputs+=("$man" "$res"); [ -d "$assets" ] && inputs+=("$assets")
done
# packages the code takes R from that no AAR brings
ownpkgs=(com.android.citylink.syncnetwork com.dalsavel.tsm.citycard com.dalsavel.tsm.blecitycard com.just.agentweb
         com.umeng.umzid com.umeng.umcrash)
extra=$(IFS=:; echo "${apppkgs[*]:1}:${ownpkgs[*]}:${libpkgs[*]}" | sed 's/^://')

stamp=$out/.stamp
if [ -f "$stamp" ] && [ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]; then
  echo "[android.sh] resources up to date"
else
  rm -rf "$out" "$gen"; mkdir -p "$out/res" "$gen"
  # app res dirs, copied so that public.xml can be given to aapt with the two type ids swapped
  appres=()
  for a in "${apps[@]}"; do
    IFS='|' read -r name man res assets <<<"$a"
    cp -r "$res" "$out/res/$name"
    for p in "$out/res/$name"/values*/public.xml; do
      [ -e "$p" ] || continue
      sed -i -E "s/0x7f$(printf %02x $swap_a)([0-9a-fA-F]{4})/0x7fSWAPB\1/g; s/0x7f$(printf %02x $swap_b)([0-9a-fA-F]{4})/0x7f$(printf %02x $swap_a)\1/g; s/0x7fSWAPB/0x7f$(printf %02x $swap_b)/g" "$p"
    done
    appres+=(-S "$out/res/$name")
  done
  i=0
  for a in "${apps[@]}"; do
    IFS='|' read -r name man res assets <<<"$a"
    args=(package -f --auto-add-overlay --no-version-vectors -M "$man" -I "$fw" "${appres[@]}" "${libres[@]}"
          -F "$out/$name.ap_")
    [ -d "$assets" ] && args+=(-A "$assets")
    # R.java once (same res set => same ids in every apk): first app + other apps + every library package
    [ $i -eq 0 ] && args+=(-m -J "$gen" --extra-packages "$extra" --output-text-symbols "$out")
    echo "aapt ${args[*]}" > "$out/$name.cmd"
    aapt "${args[@]}"
    i=$((i+1))
  done
  java "$here/ResTypeSwap.java" $swap_a $swap_b "$out"/*.ap_ "$out/R.txt" "$gen"
  touch "$stamp"
fi

# --- 5: Robolectric build-system API (default: first app; the others for a custom runner) ------------
mkdir -p "$target/test-classes/com/android/tools"
i=0
for a in "${apps[@]}"; do
  IFS='|' read -r name man res assets <<<"$a"
  f=$target/test-classes/com/android/tools/test_config-$name.properties
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$man" "$out/$name.ap_" "$(pkg_of "$man")" > "$f"
  [ $i -eq 0 ] && cp "$f" "$target/test-classes/com/android/tools/test_config.properties"
  i=$((i+1))
done
echo "[android.sh] R packages: ${apppkgs[0]}:$extra"
