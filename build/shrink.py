#!/usr/bin/env python3
"""Shrinks build/left-out.txt to the files that still don't compile.

Tries every file whose reason starts with "not compiled yet", compiling the whole tree
(annotation processing skipped) and putting back, round by round, each file the compilers
report errors in, until the build is clean; then checks with a full compile (kapt included)
and writes the list. Usage: python3 build/shrink.py [--resume] [--all] [path prefix ...] (only those files are tried;
--all also puts back files already in the build that no longer compile; --fix only does that).
"""
import os, re, subprocess, sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(BASE, 'build', 'left-out.txt')
TRIAL = os.path.join(BASE, 'target', 'left-out.trial.txt')
ERR = re.compile(r'^(?:\[ERROR\] (?:file://)?|\[ERROR\] File being compiled: |File being compiled: )\S*?/target-shrink/src/(\S+?\.(?:kt|java))(?:[:\s]|$)')

STUB = re.compile(r'^\[ERROR\] \S*?/target-shrink/kaptStubs/compile/(\S+?\.java):\d+: error')


def read():
    header, entries = [], {}
    for line in open(LIST):
        if not line.strip() or line.startswith('#'):
            header.append(line.rstrip('\n'))
            continue
        path, _, why = line.strip().partition(' ')
        entries[path] = why.strip()
    return header, entries


def compile(out, kapt):
    args = ['mvn', '-B', '-q', 'compile', f'-Dleft.out={TRIAL}', f'-Dbuild.dir={BASE}/target-shrink']
    if not kapt:
        args.append('-Dkapt.phase=none')
    # Classes of earlier rounds would hide sources that are left out now.
    subprocess.run(['rm', '-rf', f'{BASE}/target-shrink/classes', f'{BASE}/target-shrink/kapt-classes'])
    run = subprocess.run(args, cwd=BASE, capture_output=True, text=True)
    files = set()
    for line in run.stdout.splitlines():
        line = line.rstrip()
        m = ERR.match(line)
        if m:
            files.add(m.group(1))
        m = STUB.match(line)
        if m:  # a kapt stub: the Kotlin file it comes from (a file facade drops its "Kt")
            stub = m.group(1)[:-len('.java')]
            for kt in (stub + '.kt', re.sub(r'Kt$', '', stub) + '.kt'):
                if os.path.exists(os.path.join(BASE, 'src/main/java', kt)):
                    files.add(kt)
                    break
    if run.returncode != 0 and not files:
        sys.exit('build failed without a file to blame:\n' + run.stdout[-4000:])
    return files


def reason_for(path, entries):
    """The "not compiled yet" reason of the nearest left-out file in the same or a parent folder."""
    folder = path
    while '/' in folder:
        folder = folder.rsplit('/', 1)[0]
        for p, why in entries.items():
            if p.startswith(folder + '/') and why.startswith('not compiled yet'):
                return why
    return 'not compiled yet'


def main():
    header, entries = read()
    resume = '--resume' in sys.argv  # start from the last trial's list
    fix = '--fix' in sys.argv  # try nothing new: only put back files of the build that no longer compile
    put_back_any = fix or '--all' in sys.argv  # files already in the build may go back out too
    prefixes = [a for a in sys.argv[1:] if not a.startswith('--')]
    tried = {p for p, why in entries.items()
             if why.startswith('not compiled yet') and (not prefixes or any(p.startswith(x) for x in prefixes))}
    if fix:
        tried = set()
    out = {p: why for p, why in entries.items() if p not in tried}
    if resume:
        out.update({p: entries[p] for p in open(TRIAL).read().split() if p in entries})
    os.makedirs(os.path.dirname(TRIAL), exist_ok=True)
    for kapt in (False, True):
        while True:
            with open(TRIAL, 'w') as f:
                f.write('\n'.join(sorted(out)) + '\n')
            bad = compile(out, kapt)
            if not bad:
                break
            unknown = bad - tried
            if unknown and not put_back_any:
                sys.exit('errors in files already in the build: ' + ', '.join(sorted(unknown)))
            for p in bad:
                out[p] = entries.get(p) or reason_for(p, entries)
                tried.add(p)
            print(f'{len(bad)} files put back, {len(tried) - len(set(out) & tried)} of {len(tried)} tried files compile', flush=True)
    with open(LIST, 'w') as f:
        f.write('\n'.join(header).rstrip('\n') + '\n\n' + ''.join(f'{p}  {out[p]}\n' for p in sorted(out)))
    print(f'{len(tried) - len(set(out) & tried)} files came into the build; {len(out)} left out')


if __name__ == '__main__':
    main()
